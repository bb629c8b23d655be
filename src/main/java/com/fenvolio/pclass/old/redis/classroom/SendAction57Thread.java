/*
 * Publishes, on its own thread, the RedisMessage from getRmType57 for a paper id, an image count
 * and a float image size. The message is sent as JSON on the in-class channel named with "room_"
 * plus the saved classroom id.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class SendAction57Thread extends Thread
{
    final Context context;
    final String paperId;
    final int imageCount;
    final float imageSize;

    SendAction57Thread(Context context, String paperId, int imageCount, float imageSize)
    {
        this.context = context;
        this.paperId = paperId;
        this.imageCount = imageCount;
        this.imageSize = imageSize;
    }

    @Override
    public void run()
    {
        try
        {
            // All three constructor values go into the message unchanged, in the order paper id,
            // count, size.
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(this.context), new Gson().toJson(RedisMessage.getRmType57(this.paperId, this.imageCount, this.imageSize)));
            return;
        }
        catch(Exception e)
        {
            // A failed publish is only logged; the thread ends and no caller is told.
            Logger.logError("sendAction57:" + e.toString());
        }
    }
}
