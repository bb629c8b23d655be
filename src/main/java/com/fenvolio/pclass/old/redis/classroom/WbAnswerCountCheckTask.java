/*
 * Checks whether more than threshold students have whiteboard answers for one push, under the key
 * suffix classroomId&pushId. The hash size is checked first, and the full map is fetched only when
 * it exceeds threshold. The map's size is then checked again before message 493 carries it to
 * handler. Failures are reported and logged, and no message is sent.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

final class WbAnswerCountCheckTask implements Runnable {
    final Context context;
    final Handler handler;
    final int threshold;
    final String pushId;

    WbAnswerCountCheckTask(Context context, String pushId, int threshold, Handler handler) {
        this.context = context;
        this.pushId = pushId;
        this.threshold = threshold;
        this.handler = handler;
    }

    @Override
    public void run() {
        String suffix = LoginPrefs.getClassroomId(this.context) + "&" + this.pushId;
        RedisClient redisClient = RedisClient.holder.getInstance();
        try {
            // Example: with threshold 30, a hash of 30 fields returns here, while 31 fields go on
            // to fetch the map.
            if (redisClient.getHashSize("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + suffix) <= this.threshold) {
                return;
            }
            Map<String, String> answerMap = redisClient.getMap("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + suffix);
            if (answerMap.size() <= this.threshold) {
                return;
            }
            if (this.handler != null) {
                this.handler.obtainMessage(493, answerMap).sendToTarget();
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError(WbAnswerCountCheckTask.class + "e- " + e.toString());
        }
    }
}
