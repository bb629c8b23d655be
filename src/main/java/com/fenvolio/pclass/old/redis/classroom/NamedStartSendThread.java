/*
 * Publishes, on its own thread, the parameterless message from RedisMessage.getRmType24 as JSON to
 * the channel of the classroom id stored in LoginPrefs. Any exception is logged under startNamed
 * and swallowed.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class NamedStartSendThread extends Thread {
    final Context context;

    NamedStartSendThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        try {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType24()));
        } catch (Exception e) {
            Logger.logError("startNamed:" + e.toString());
        }
    }
}
