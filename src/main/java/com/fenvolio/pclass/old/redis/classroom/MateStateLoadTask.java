/*
 * Looks up one student's entry in the classroom's mate hash in Redis and reports it to the
 * handler. Message 391 carries the stored JSON string, and message 392 is sent when the entry is
 * blank or the read throws.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

import java.util.Map;

/**
 * 读取单个学生在本课堂的信息
 * */
final class MateStateLoadTask implements Runnable {

    final Context context;
    final String userId;
    final Handler handler;

    @Override
    public void run() {
        String classroomId = LoginPrefs.getClassroomId(context);
        RedisClient redis = RedisClient.Companion.getInstance();
        try {
            Map<String, String> stuMap = redis.getHashFields(
                    "com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId,
                    new String[]{userId});
            // An empty result ends the task without any message, so a caller waiting for 391 or
            // 392 gets neither.
            if (stuMap.size() == 0) return;
            String stuJson = stuMap.get(userId);
            if (!StringUtil.isBlank(stuJson)) {
                handler.obtainMessage(391, stuJson).sendToTarget();
                return;
            }
        } catch (Exception e) {
            // Errors are reported and logged, then fall through to the 392 at the end.
            RedisClient.Companion.getInstance().reportError(e);
            Logger.logError(MateStateLoadTask.class + "c- " + e.toString());
        }
        handler.sendEmptyMessage(392);
    }

    MateStateLoadTask(Context context, String userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }
}
