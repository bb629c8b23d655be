/*
 * A worker thread that publishes a type-32 message built from a tag and an int value on the
 * student channel of the stored classroom. A failure while reading preferences, serializing or
 * publishing is logged and not retried.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendAction32Thread extends Thread {
    final Context context;
    final String tag;
    final int value;


/**
 * 推送进入屏幕模块事件
 */

    SendAction32Thread(Context context, String tag, int value) {
        super();
        this.context = context;
        this.tag = tag;
        this.value = value;
    }

    @Override
    public void run() {

        try {
            // This is the same student-channel prefix used by the other student-side pushes,
            // followed by the stored classroom id.
            String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            String message = (new Gson()).toJson(RedisMessage.getRmType32(this.tag, this.value));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError("sendAction50:" + e.toString());
        }

    }
}
