/*
 * Publishes, on its own thread, the RedisMessage from getRmType59 for an action code, a question
 * string and an int offset. The message is sent as JSON on the in-class channel named with "room_"
 * plus the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction59Thread extends Thread
{
    final Context context;
    final int action;
    final String question;
    final int offset;

    SendAction59Thread(Context context, int action, String question, int offset)
    {
        this.context = context;
        this.action = action;
        this.question = question;
        this.offset = offset;
    }

    @Override
    public void run()
    {
        try
        {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmType59(this.action, this.question, this.offset)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread ends and no caller is told.
            Logger.logError("sendAction59:" + e.toString());
        }
    }
}
