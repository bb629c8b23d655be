package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

/**
 * Reads one user's entry of the classroom's teacher-side mate hash. The handler gets 391 with the
 * stored zip string, or 392 when it is empty or the read fails; nothing when the hash has no
 * entry for the user.
 */
final class StateLoadTask implements Runnable {
    final Context context;
    final String userId;
    final Handler handler;

    StateLoadTask(Context context, String userId, Handler handler) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public void run() {
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + LoginPrefs.getClassroomId(context);
        try {
            Map<String, String> map = RedisClient.holder.getInstance().getHashFields(key, new String[]{userId});
            if (map.size() == 0) {
                return;
            }
            String info = map.get(userId);
            if (!StringUtil.isBlank(info)) {
                handler.obtainMessage(391, info).sendToTarget();
                return;
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError(StateLoadTask.class + "c- " + e.toString());
        }
        handler.sendEmptyMessage(392);
    }
}
