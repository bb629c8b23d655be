/*
 * Publishes one message carrying a WbAnswerBean to the classroom's stu_in_class channel from its
 * own thread. run reads the saved classroom id and sends the Gson JSON of the message through the
 * shared Redis client.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

final class ClassRoomAction68Sender extends Thread {


    /**
     * Only the reference is kept, so changes made to the bean before run serializes it are what
     * get sent.
     */
    final WbAnswerBean answerBean;
    final Context context;

    ClassRoomAction68Sender(Context ctx, WbAnswerBean bean) {
        this.answerBean = bean;
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            RedisClient redisClient = RedisClient.holder.getInstance();
            String pclassId = LoginPrefs.getClassroomId(context);
            redisClient.publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + pclassId, new Gson().toJson(RedisMessage.getRmType68(answerBean)));
        } catch (Exception e) {
            Logger.logError("sendAction63:" + e.toString());
        }
    }

}
