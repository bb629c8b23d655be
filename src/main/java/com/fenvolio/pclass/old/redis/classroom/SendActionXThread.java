/*
 * Publishes, on its own thread, the RedisMessage from getRmTypeX for any type and user id. The
 * message is sent as JSON on the in-class channel named with "room_" plus the saved classroom id.
 * SendAction33Thread and SendAction35Thread send this same form with a fixed type and "all".
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendActionXThread extends Thread
{
    final Context context;
    final int type;
    final String userId;

    SendActionXThread(Context context, int type, String userId)
    {
        this.context = context;
        this.type = type;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmTypeX(this.type, this.userId)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread ends and no caller is told.
            Logger.logError("sendActionX:" + e.toString());
        }
    }
}
