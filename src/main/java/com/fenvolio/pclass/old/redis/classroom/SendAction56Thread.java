/*
 * Publishes, on its own thread, the RedisMessage from getRmType56 built from the given string. The
 * message is sent as JSON on the in-class channel named with "room_" plus the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction56Thread extends Thread
{
    final Context context;
    final String str;

    SendAction56Thread(Context context, String str)
    {
        this.context = context;
        this.str = str;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmType56(this.str)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread ends and no caller is told.
            Logger.logError("sendAction56:" + e.toString());
        }
    }
}
