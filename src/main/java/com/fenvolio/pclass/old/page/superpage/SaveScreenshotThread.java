package com.fenvolio.pclass.old.page.superpage;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.page.activities.BroadActivity;
import com.fenvolio.pclass.old.page.activities.GroupStuActivity;
import com.fenvolio.pclass.old.page.activities.VideoActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;

import java.io.IOException;

/**
 * Runs off the main thread. It saves an image of the current page under imageName, then uploads it
 * to the host stored under "pcl_redis_ip".
 */
class SaveScreenshotThread extends Thread {
    final AppBaseActivity activity;

    SaveScreenshotThread(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String imageName = ApiRequests.createJpgName(activity.getApplicationContext());
        try {
            if (activity.getActivity() instanceof VideoActivity) {
                VideoActivity videoActivity = (VideoActivity) activity.getActivity();
                // For courseware type 4, the URL from startSession is sent instead of an image,
                // and the thread returns before any upload.
                if (videoActivity.getCoursewareType() == 4) {
                    RedisSendUtil.sendScreen(activity.getApplicationContext(), videoActivity.getCoursewareImg());
                    return;
                }
                FileUtil2.saveBitmap(imageName, ScreenUtil.captureScreen(activity.getActivity()));
            } else if (activity.getActivity() instanceof BroadActivity) {
                ((BroadActivity) activity.getActivity()).saveBoardImage(imageName);
            } else if (activity.getActivity() instanceof GroupStuActivity && ((GroupStuActivity) activity.getActivity()).isWhiteboardMode()) {
                ((GroupStuActivity) activity.getActivity()).saveBoardImage(imageName);
            } else {
                FileUtil2.saveBitmap(imageName, ScreenUtil.captureScreen(activity.getActivity()));
            }
        } catch (IOException e) {
            Logger.logError(SaveScreenshotThread.class + "- " + e.toString());
            Logger.logError("saveBitmap e:" + e.toString());

        }
        String redisIp = SpUtil.getString(activity.getApplicationContext(), "pcl_redis_ip", "");
        ApiRequests.uploadFileToHost(activity.getApplicationContext(), imageName, redisIp, new AttachUploadCallback(this, redisIp));
    }
}
