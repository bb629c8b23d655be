/*
 * Publishes, on its own thread, the RedisMessage from getRmTypeSimple for the given room type. The
 * message is sent as JSON on the in-class channel named with "room_" plus the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendActionSimpleThread extends Thread
{
    final Context context;
    final int roomType;

    SendActionSimpleThread(Context context, int roomType)
    {
        this.context = context;
        this.roomType = roomType;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmTypeSimple(this.roomType)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread ends and no caller is told.
            Logger.logError("sendActionSimple:" + e.toString());
        }
    }
}
