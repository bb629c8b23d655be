/*
 * Publishes one message built from a single string to the classroom's stu_in_class channel from
 * its own thread. run reads the saved classroom id, then sends the Gson JSON of the message
 * through the shared Redis client.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class ClassRoomAction62Sender extends Thread {

    final String content;
    final Context context;

    ClassRoomAction62Sender(Context ctx, String value) {
        content = value;
        context = ctx;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            redisClient.publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + pclassId, new Gson().toJson(RedisMessage.getRmType62(content)));
        } catch (Exception e) {
            // A failed lookup or publish is only logged; nothing is retried or reported to the
            // caller.
            Logger.logError("sendAction62:" + e.toString());
        }
    }

}
