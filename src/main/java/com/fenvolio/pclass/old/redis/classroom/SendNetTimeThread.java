/*
 * A worker thread that publishes a type-30 message built from type, content and time on the
 * student channel of the stored classroom. It uses the three-argument getRmType30 overload;
 * SendNetTimeWithCodeThread adds an extra code. A failure is logged twice and not retried.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendNetTimeThread extends Thread {
    final Context context;
    final String content;
    final int time;
    final int type;


/**
 * 推送改变测验时间事件
 */

    SendNetTimeThread(Context context, int type, String content, int time) {
        super();
        this.context = context;
        this.type = type;
        this.content = content;
        this.time = time;
    }

    @Override
    public void run() {

        try {
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // Note that the constructor takes type before content and time, and the message
            // builder receives them in that same order.
            String message = (new Gson()).toJson(RedisMessage.getRmType30(this.type, this.content, this.time));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError(SendNetTimeThread.class + "- " + e.toString());

            Logger.logError("sendNetTime:" + e.toString());
        }

    }
}
