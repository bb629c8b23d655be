/*
 * Downloads a courseware file for GroupStuActivity, shows progress in the activity's loading bar,
 * and opens the finished file in PdfActivity when the courseware type is one it handles. The
 * activity's courseRequest field acts as a guard: a finished download is used only while that
 * field holds a request whose call was not cancelled. The field is cleared when the download ends
 * either way. Callbacks that arrive after the activity is gone or finishing are dropped.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.DownloadListener;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.io.File;

class CoursewareOpenCallback2 extends DownloadListener {
    final CoursewareBean courseware;
    final GroupStuActivity activity;

    CoursewareOpenCallback2(GroupStuActivity activity, CoursewareBean courseware) {
        this.activity = activity;
        this.courseware = courseware;
    }

    @Override
    public void onStart() {
        activity.courseRequest = null;
    }

    @Override
    public void onError(Exception e) {
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) return;
        activity.courseRequest = null;
        ToastUtil.showShort(activity.getApplicationContext(), R.string.net_error);
    }

    @Override
    public void onFinish(File file) {
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) return;
        // If the request was dropped or its call cancelled, the file is ignored and the loading
        // view is left as it is.
        if (activity.courseRequest == null || activity.courseRequest.getCall().isCanceled())
            return;
        activity.loadingView.setVisibility(View.GONE);
        activity.courseRequest = null;

        int type = courseware.getCoursewareType();
        // Only types 1, 2, 6, 7 and 8 open in PdfActivity. For any other type the loading view is
        // hidden and nothing opens.
        if (type == 1 || type == 2 || type == 6 || type == 7 || type == 8) {
            Intent intent = new Intent(activity.getActivity(), PdfActivity.class);
            intent.putExtra("itemData", courseware);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("name", courseware.getCoursewareName());
            intent.putExtra("coursewareId", courseware.getCoursewareId());
            intent.putExtra("coursewareType", courseware.getCoursewareType());
            intent.putExtra("state", 1);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onProgress(float progress) {
        if (activity.getActivity() == null || activity.getActivity().isFinishing())
            return;
        // Progress arrives as a float and is truncated, so 42.9 shows as 42.
        activity.loadingProgress.setProgress((int) progress);
    }
}
