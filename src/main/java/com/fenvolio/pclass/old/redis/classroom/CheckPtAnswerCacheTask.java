package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

/**
 * The cache key joins classroom and paper ids with "&"; classroom "7" and paper "p1" give "7&p1".
 */
final class CheckPtAnswerCacheTask implements Runnable
{
    final Context context;
    final String paperId;
    final int threshold;
    final ValueCallback callback;

    CheckPtAnswerCacheTask(Context context, String paperId, int threshold, ValueCallback callback)
    {
        this.context = context;
        this.paperId = paperId;
        this.threshold = threshold;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        String key = LoginPrefs.getClassroomId(this.context) + "&" + this.paperId;
        RedisClient redisClient = RedisClient.holder.getInstance();
        try
        {
            // The task goes on only while the count returned by delete is greater than threshold,
            // so with threshold 0 a count of 0 stops here.
            long l = redisClient.delete("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + key);
            if(l <= threshold)
                return;
            Map map = redisClient.getMap("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + key);
            // The map is delivered only when it holds more entries than threshold. On every early
            // return and on failure nothing is posted, so the callback may never run.
            if(map.size() <= threshold)
                return;
            new Handler(Looper.getMainLooper()).post(new NotifyMapRunnable(this, map));
            return;
        }
        catch(Exception e)
        {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError(RedisRoomSender.INSTANCE.getClass().toString() + "i- " + e.toString());
        }
    }
}
