package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

/**
 * Publishes a type-13 message with the user id and image URL on the teacher channel of the stored
 * classroom. A failure is only logged and never retried.
 */
final class SendScreenThread extends Thread {
    final Context context;

    final String imageUrl;


/**
 * 推送立即传输屏幕事件
 */

    SendScreenThread(Context context, String imageUrl) {
        super();
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        try {
            // The channel is the fixed prefix plus the classroom id, e.g. id "42" gives
            // "...:room_42".
            String channel = "com.fenvolio.pclasspcl_channel_tch_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            String message = (new Gson()).toJson(RedisMessage.getRmType13(com.fenvolio.pclass.util.LoginPrefs.getUserId(this.context), this.imageUrl));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {

            Logger.logError("sendSreen:" + e.toString());
        }

    }
}
