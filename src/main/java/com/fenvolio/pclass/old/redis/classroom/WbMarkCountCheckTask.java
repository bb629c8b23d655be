/*
 * Checks whether the mark hash for one push, keyed by classroomId&pushId, has more than threshold
 * fields. The size is checked first, the full map is read only when the size is over threshold,
 * and the map's own size is checked again. Message 493 then carries the map to handler. Errors are
 * reported and logged, and nothing is sent.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

final class WbMarkCountCheckTask implements Runnable {
    final Context context;
    final Handler handler;
    final int threshold;
    final String pushId;

    WbMarkCountCheckTask(Context context, String pushId, int threshold, Handler handler) {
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
            // At or below threshold the task ends with no message; for example, 10 marks with
            // threshold 10 sends nothing.
            if (redisClient.getHashSize("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + suffix) <= this.threshold) {
                return;
            }
            Map<String, String> markMap = redisClient.getMap("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + suffix);
            if (markMap.size() <= this.threshold) {
                return;
            }
            if (this.handler != null) {
                this.handler.obtainMessage(493, markMap).sendToTarget();
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError(WbMarkCountCheckTask.class + "g- " + e.toString());
        }
    }
}
