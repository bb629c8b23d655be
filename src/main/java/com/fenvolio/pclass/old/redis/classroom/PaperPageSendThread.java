/*
 * Publishes, on its own thread, a paper page change built by RedisMessage.getRmType18 from the
 * paper id and page number, as JSON, to the channel of the classroom id read from LoginPrefs at
 * run time. Exceptions are logged under changePaperPage and not rethrown.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class PaperPageSendThread extends Thread {
    final Context context;
    final String paperId;
    final int page;

    PaperPageSendThread(Context context, String paperId, int page) {
        super();
        this.context = context;
        this.paperId = paperId;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType18(paperId, page)));
        } catch (Exception e) {
            Logger.logError("changePaperPage:" + e.toString());
        }
    }
}
