/*
 * A worker thread that publishes a type-34 message with the tag, the stored user id and the vote
 * answer on the teacher channel of the stored classroom. After that it always schedules
 * sendOrderTag with the answer as text.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import app.redis.RedisClient;
import com.google.gson.Gson;

final class SendVoteAnswerThread extends Thread {
    final Context context;
    final String tag;
    final int voteAnswer;


/**
 * 推送投票答案
 */

    SendVoteAnswerThread(Context context, String tag, int voteAnswer) {
        super();
        this.context = context;
        this.tag = tag;
        this.voteAnswer = voteAnswer;
    }

    @Override
    public void run() {
        try {
            String channel = "com.fenvolio.pclasspcl_channel_tch_in_class:room_" + com.fenvolio.pclass.util.LoginPrefs.getClassroomId(this.context);
            String message = (new Gson()).toJson(RedisMessage.getRmType34(this.tag, com.fenvolio.pclass.util.LoginPrefs.getUserId(this.context), this.voteAnswer));
            RedisClient.Companion.getInstance().publish(channel, message);
        } catch (Exception e) {
            Logger.logError("sendVoteAnswer:" + e.toString());
        }

        // This runs outside the try, so the tag is uploaded even when publishing failed. The
        // answer is sent in decimal, for example 3 becomes "3".
        RedisRoomSender.INSTANCE.sendOrderTag(this.context, this.tag, Integer.toString(this.voteAnswer));
    }
}
