/*
 * A worker thread that acknowledges a time change by publishing a type-31 message carrying only
 * the int type on the student channel of the stored classroom. A failure is logged twice, once
 * with the class name and once with a fixed label, and is not retried.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendNetTimeAckThread extends Thread {
    final Context context;
    final int type;


/**
 * 推送时间改变应答
 */

    SendNetTimeAckThread(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {

        try {
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // Only the type goes into the message; no content or time is sent with the
            // acknowledgement.
            String message = (new Gson()).toJson(RedisMessage.getRmType31(this.type));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError(SendNetTimeAckThread.class + "- " + e.toString());

            Logger.logError("sendNetTime:" + e.toString());
        }

    }
}
