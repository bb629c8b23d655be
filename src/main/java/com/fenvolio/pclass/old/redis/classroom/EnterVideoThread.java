/*
 * A worker thread that announces entry into a video courseware. It publishes a type-25 message on
 * the student channel of the stored classroom, then asynchronously logs an action for the
 * courseware with codes 2 and 3. Both steps share one try block, so if publishing throws, the
 * action is not logged; the failure is only logged twice and never retried.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.session.ActionLogger;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class EnterVideoThread extends Thread {
    final Context context;
    final String coursewareId;
    final String courseId;


/**
 * 推送进入视频模块事件
 */

    EnterVideoThread(Context context, String courseId, String coursewareId) {
        super();
        this.context = context;
        this.courseId = courseId;
        this.coursewareId = coursewareId;
    }

    @Override
    public void run() {
        try {
            // The channel is a fixed prefix plus the stored classroom id; for example, classroom
            // id "r7" ends the channel with "room_r7".
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // Course id and courseware id are joined with "*", e.g. "t1" and "c9" give "t1*c9". The
            // constructor takes courseId before coursewareId.
            String message = (new Gson()).toJson(RedisMessage.getRmType25(this.courseId + "*" + this.coursewareId));
            RedisClient.Companion.getInstance().publish(channel, message);
            // This runs only after publish returned without throwing, so the action log records
            // only announcements that went out.
            ActionLogger.INSTANCE.logActionAsync(this.context, this.coursewareId, 2, 3);
        } catch (Exception e) {

            Logger.logError(EnterVideoThread.class + "- " + e.toString());
            Logger.logError("enterVideo:" + e.toString());
        }

    }
}
