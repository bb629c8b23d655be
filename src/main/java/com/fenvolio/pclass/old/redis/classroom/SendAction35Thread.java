/*
 * Publishes, on its own thread, a type-35 RedisMessage from getRmTypeX addressed to "all". The
 * message is sent as JSON on the in-class channel named with "room_" plus the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction35Thread extends Thread
{
    final Context context;

    SendAction35Thread(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmTypeX(35, "all")));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; no error reaches RedisClient or any caller.
            Logger.logError("sendAction50:" + e.toString());
        }
    }
}
