/*
 * Publishes one message built from an int type and a string value to the classroom's stu_in_class
 * channel from its own thread. run reads the saved classroom id, serializes the message with Gson
 * and sends it through the shared Redis client.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class ClassRoomAction65Sender extends Thread {

    final int type;
    final String value;
    final Context context;

    ClassRoomAction65Sender(Context ctx, int type, String value) {
        this.type = type;
        this.value = value;
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            // The channel is the fixed prefix plus the classroom id: an id of "42" gives a name
            // ending in room_42, and a null id gives room_null.
            redisClient.publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + pclassId, new Gson().toJson(RedisMessage.getRmType65(type, value)));
        } catch (Exception e) {
            Logger.logError("sendAction63:" + e.toString());
        }
    }

}
