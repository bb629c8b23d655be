/*
 * Publishes, on its own thread, the RedisMessage from getRmType51 for the given user id and
 * numeric paper id. The message is sent as JSON on the in-class channel named with "room_" plus
 * the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction51Thread extends Thread
{
    final Context context;
    final String userId;
    final long paperId;

    SendAction51Thread(Context context, String userId, long paperId)
    {
        this.context = context;
        this.userId = userId;
        this.paperId = paperId;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmType51(this.userId, this.paperId)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread then ends without retrying, and no
            // caller is told.
            Logger.logError("sendAction51:" + e.toString());
        }
    }
}
