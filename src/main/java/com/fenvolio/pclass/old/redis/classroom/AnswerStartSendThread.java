/*
 * Publishes one message to the classroom's channel on a separate thread: the answer id goes
 * through RedisMessage.getRmType20 and Gson to JSON. Any exception is logged under startAnswer and
 * swallowed, so the caller learns nothing of a failure.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class AnswerStartSendThread extends Thread {
    final Context context;
    final String answerId;

    AnswerStartSendThread(Context context, String answerId) {
        super();
        this.context = context;
        this.answerId = answerId;
    }

    @Override
    public void run() {
        try {
            // The classroom id in the channel name is read from LoginPrefs when the thread runs,
            // not when it is built.
            RedisClient.holder.getInstance().publish(
                    "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs
                            .getClassroomId(context),
                    new Gson().toJson(RedisMessage
                            .getRmType20(answerId)));
        } catch (Exception e) {
            Logger.logError("startAnswer:" + e.toString());
        }
    }
}
