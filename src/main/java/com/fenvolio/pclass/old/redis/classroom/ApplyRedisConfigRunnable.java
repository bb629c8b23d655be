/*
 * Copies the saved Redis settings from shared preferences into the shared RedisClient instance,
 * then asks whether it is connected and ignores the answer.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.base.util.prefs.SpUtil;

final class ApplyRedisConfigRunnable implements Runnable
{
    final Context context;

    ApplyRedisConfigRunnable(Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        RedisClient redisClient = RedisClient.holder.getInstance();
        String host = SpUtil.getString2(this.context, "pcl_redis_ip", null);
        redisClient.setHost(host);
        // The int stored under pcl_redis_port is passed to setDatabase; when nothing is stored, 0
        // is used.
        redisClient.setDatabase(SpUtil.getInt2(this.context, "pcl_redis_port", 0));
        String password = SpUtil.getString2(this.context, "pcl_redis_pwd", null);
        redisClient.setPassword(password);
        redisClient.isConnected();
    }
}
