/*
 * Publishes one paper page change to the classroom's stu_in_class channel from its own thread, so
 * the network call stays off the caller. run fetches the shared Redis client, reads the saved
 * classroom id and sends the Gson JSON of the message built from paperId and pageNo.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class ChangePaperPageSender extends Thread {

    final String paperId;
    final Context context;
    final int pageNo;

    ChangePaperPageSender(Context ctx, String value, int pageNo) {
        this.paperId = value;
        this.context = ctx;
        this.pageNo = pageNo;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            redisClient.publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + pclassId, new Gson().toJson(RedisMessage.getRmType78(paperId, pageNo)));
        } catch (Exception e) {
            // Any failure is only logged; nothing is retried or reported back to whoever started
            // the thread.
            Logger.logError("changePaperPage:" + e.toString());
        }
    }

}
