/*
 * Publishes one ping message for the saved classroom on the tch_in_class channel, not the
 * stu_in_class channel the other senders use, from its own thread.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class SendTeacherPingThread extends Thread {

    final Context context;

    SendTeacherPingThread(Context ctx) {
        context = ctx;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            // The classroom id is read twice, once for the channel name and once for the message
            // body; failures are only logged.
            redisClient.publish("com.fenvolio.pclasspcl_channel_tch_in_class:room_"+pclassId, new Gson().toJson(RedisMessage.getRmType29(LoginPrefs.getClassroomId(context))));
        } catch (Exception e) {
            Logger.logError("sendPing3:"+e.toString());
        }
    }
}
