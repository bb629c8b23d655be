/*
 * Reads the pt answer hash for classroomId&suffix from Redis and, when it holds more entries than
 * threshold, sends the map to the handler as message 493. Failures are only reported and logged;
 * no failure message is sent.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

import java.util.Map;

/**
 * 读取 redis 中保存的学生答案
 * */
final class PtAnswerLoadTask implements Runnable {

    final Context context;
    final String suffix;
    final int threshold;
    final Handler handler;

    @Override
    public void run() {
        String cacheKey = LoginPrefs.getClassroomId(context) + "&" + suffix;
        RedisClient redis = RedisClient.Companion.getInstance();
        try {
            if (redis.delete("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + cacheKey) > threshold) {
                Map<String, String> answerMap = redis.getMap("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + cacheKey);
                // Sizes at or below threshold send nothing. With threshold 2, a map of three
                // answers is sent and a map of two is not.
                if (answerMap.size() > threshold) {
                    if (handler != null) {
                        handler.obtainMessage(493, answerMap).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            RedisClient.Companion.getInstance().reportError(e);
            Logger.logError(PtAnswerLoadTask.class + "i- " + e.toString());
        }
    }

    PtAnswerLoadTask(Context context, String suffix, int threshold, Handler handler) {
        this.context = context;
        this.suffix = suffix;
        this.threshold = threshold;
        this.handler = handler;
    }
}
