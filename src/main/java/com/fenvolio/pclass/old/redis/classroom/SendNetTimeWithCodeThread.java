/*
 * A worker thread that publishes a type-30 message on the student channel of the stored classroom,
 * like SendNetTimeThread, but with an extra int code. It uses the four-argument getRmType30
 * overload. A failure is logged twice, with the class name and with a fixed label, and is never
 * retried.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendNetTimeWithCodeThread extends Thread {
    final Context context;
    final String content;
    final int time;
    final int type;
    final int extra;


/**
 * 推送更改测验时间事件，携带键值
 */

    SendNetTimeWithCodeThread(Context context, int type, String content, int time, int extra) {
        super();
        this.context = context;
        this.type = type;
        this.content = content;
        this.time = time;
        this.extra = extra;
    }

    @Override
    public void run() {


        try {
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // extra is passed last, after type, content and time, matching the constructor's
            // order.
            String message = (new Gson()).toJson(RedisMessage.getRmType30(this.type, this.content, this.time, this.extra));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError(SendNetTimeWithCodeThread.class + "- " + e.toString());

            Logger.logError("sendNetTime:" + e.toString());
        }

    }
}
