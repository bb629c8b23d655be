/*
 * Publishes one message built only from an int type to the classroom's stu_in_class channel from
 * its own thread. run reads the saved classroom id and sends the Gson JSON of the message through
 * the shared Redis client.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class ClassRoomAction66Sender extends Thread {

    final int type;
    final Context context;

    ClassRoomAction66Sender(Context ctx, int type) {
        this.type = type;
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            redisClient.publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + pclassId, new Gson().toJson(RedisMessage.getRmType66(type)));
        } catch (Exception e) {
            // Errors are logged and end the thread; the caller gets no signal that the message was
            // lost.
            Logger.logError("sendAction63:" + e.toString());
        }
    }

}
