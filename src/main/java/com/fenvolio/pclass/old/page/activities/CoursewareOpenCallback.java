/*
 * Opens a downloaded courseware file inside the group teaching screen. On success it adds a
 * CoursewareFragment for the file to the content container and then releases the whiteboard. On
 * failure it looks for a cached copy and opens that the same way, or shows a toast. Both callbacks
 * do nothing once the host activity is null or finishing.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.DownloadListener;
import com.fenvolio.pclass.answer.CoursewareFragment;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.io.File;

class CoursewareOpenCallback extends DownloadListener {
    final GroupTchActivity activity;
    final CoursewareBean courseware;

    CoursewareOpenCallback(GroupTchActivity activity, CoursewareBean courseware) {
        this.activity = activity;
        this.courseware = courseware;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Exception exception) {
        if (activity.getActivity() != null && !activity.getActivity().isFinishing()) {
            // Fall back to a previously cached copy of the courseware
            File f = new File(StoragePaths.getCachePath(activity.getApplicationContext()) + StringUtil.hashFileName(courseware.getCoursewareUrl(activity.getApplicationContext())));
            if (f.exists()) {
                // Reuses the success path, so a cached copy goes through the same type check and
                // fragment setup as a fresh download.
                onFinish(f);
            } else {
                ToastUtil.showShort(activity.getApplicationContext(), R.string.toast_tch_answer_transform_fail);
            }
        }
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFinish(File result) {
        if (activity.getActivity() != null && !activity.getActivity().isFinishing()) {
            int type = courseware.getCoursewareType();
            // Only these type codes open a fragment; any other type ends here without feedback.
            if ((type == 1) || (type == 2) || (type == 6) || (type == 7) || (type == 8)) {
                final FragmentManager fm = activity.getFragmentManager();
                CoursewareFragment coursewareFragment = CoursewareFragment.newInstance(courseware.getCourseBean().getCourseId(),
                    courseware.getCoursewareId(), courseware.getCoursewareType(), result.getAbsolutePath(),
                    courseware.getCoursewareName(), 1);
                // commitAllowingStateLoss lets the add go through even after the activity state is
                // saved, though the fragment may then be lost on restore; the fragment's class
                // name string is used as its tag.
                fm.beginTransaction().add(R.id.flContentView, coursewareFragment, coursewareFragment.getClass().toString()).commitAllowingStateLoss();
                activity.releaseWhiteboard();
            }
        }
    }
}
