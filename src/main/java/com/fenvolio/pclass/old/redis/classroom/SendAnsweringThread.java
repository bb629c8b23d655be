/*
 * A worker thread that publishes a type-21 message on the teacher channel of the stored classroom.
 * The message carries the tag together with the stored user id, name and photo. After that it
 * always schedules sendOrderTag for the same tag with no extra.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendAnsweringThread extends Thread {
    final Context context;
    final String tag;


/**
 * 推送开启答题
 */

    SendAnsweringThread(Context context, String tag) {
        super();
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            String channel = "com.fenvolio.pclasspcl_channel_tch_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            // All three user fields are read from login preferences when the thread runs, not when
            // it is constructed.
            String message = (new Gson()).toJson(RedisMessage.getRmType21(this.tag, com.fenvolio.pclass.util.LoginPrefs.getUserId(this.context), com.fenvolio.pclass.util.LoginPrefs.getUserName(this.context), com.fenvolio.pclass.util.LoginPrefs.getUserPhoto(this.context)));

            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError("sendAnswering:" + e.toString());
        }

        // This sits outside the try, so the order tag is still uploaded when publishing failed;
        // sendOrderTag only schedules another async task.
        RedisRoomSender.INSTANCE.sendOrderTag(this.context, this.tag, null);
    }
}
