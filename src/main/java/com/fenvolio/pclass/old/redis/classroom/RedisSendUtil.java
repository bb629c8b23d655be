/*
 * Static fire-and-forget helpers, each of which starts a new thread per call for one classroom
 * push. No result is returned; a failure is only logged inside the thread.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

public class RedisSendUtil {
    public RedisSendUtil() {
    }


/**
 * 推送开启答题
 */

    public static void sendAnswering(Context context, String tag) {
        (new SendAnsweringThread(context, tag)).start();
    }


/**
 * 立即传输屏幕事件推送
 */

    public static void sendScreen(Context context, String imageUrl) {
        (new SendScreenThread(context, imageUrl)).start();
    }


/**
 * 推送投票答案
 */

    public static void sendVoteAnswer(Context context, String tag, int voteAnswer) {
        (new SendVoteAnswerThread(context, tag, voteAnswer)).start();
    }


/**
 * 推送立即应答事件
 */

    public static void sendPing(Context context) {
        (new SendPingThread(context)).start();
    }
}
