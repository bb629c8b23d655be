/*
 * A worker thread that publishes a type-50 message for one paper id on the student channel of the
 * stored classroom. It reaches the client through RedisClient.holder rather than Companion, and a
 * failure is only logged.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction50Thread extends Thread
{
    final Context context;
    final String paperId;

    SendAction50Thread(Context context, String paperId)
    {
        this.context = context;
        this.paperId = paperId;
    }

    @Override
    public void run()
    {
        try
        {
            // The channel, the message and the publish are built in one expression, so an
            // exception from any of them lands in the same catch.
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmType50(this.paperId)));
            return;
        }
        catch(Exception e)
        {
            Logger.logError("sendAction50:" + e.toString());
        }
    }
}
