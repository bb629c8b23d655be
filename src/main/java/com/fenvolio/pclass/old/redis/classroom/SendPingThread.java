/*
 * A worker thread that publishes a type-29 ping on the student channel of the stored classroom.
 * The classroom id is used both in the channel name and as the message payload. A failure is only
 * logged.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendPingThread extends Thread {
    final Context context;


/**
 * 推送立即应答事件
 */

    SendPingThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // The classroom id is read from preferences a second time here instead of reusing the
            // value used for the channel.
            String message = (new Gson()).toJson(RedisMessage.getRmType29(com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context)));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError("sendPing2:" + e.toString());
        }

    }
}
