/*
 * Downloads a room file for GroupStuActivity and opens the finished file in BroadActivity with the
 * room state, push id and local path. Progress goes to the activity's loading bar, and errors show
 * a network toast. The activity's courseRequest field acts as a guard: a finished file is used
 * only while that field holds an uncancelled request. The field is cleared when the download ends.
 * Callbacks that arrive after the activity is gone or finishing are ignored.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.DownloadListener;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;

import java.io.File;

class GroupStuFileCallback extends DownloadListener {
    final PRoomInfo roomInfo;
    final UserInfo userInfo;
    final GroupStuActivity activity;

    GroupStuFileCallback(GroupStuActivity activity, PRoomInfo roomInfo, UserInfo userInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.userInfo = userInfo;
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
        // A cleared or cancelled request means the file is discarded and BroadActivity is not
        // started.
        if (activity.courseRequest == null || activity.courseRequest.getCall().isCanceled())
            return;
        activity.loadingView.setVisibility(View.GONE);
        activity.courseRequest = null;

        Intent intent = new Intent(activity.getActivity(), BroadActivity.class);
        intent.putExtra("state", roomInfo.getState());
        //若是批注页将批注标签传过去
        if (roomInfo.getState() == 5 && !StringUtil.isBlank(roomInfo.getMarkTag()) && userInfo != null && userInfo.getMarkedBean() != null && roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
            intent.putExtra("markTag", roomInfo.getMarkTag());
        }
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("pushId", roomInfo.getPushId());
        activity.startActivity(intent);
    }

    @Override
    public void onProgress(float progress) {
        if (activity.getActivity() == null || activity.getActivity().isFinishing())
            return;
        // Progress is truncated to an int before it is set on the bar.
        activity.loadingProgress.setProgress((int) progress);
    }
}
