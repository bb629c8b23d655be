/*
 * Reapplies the stored Redis host, database and password to the shared RedisClient, then
 * resubscribes this device to the classroom channel that matches the user type. The connection
 * settings are applied before subscribing, so the subscription uses them.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.listener.StuMessageListener;
import com.fenvolio.pclass.old.redis.listener.TchMessageListener;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

/**
 * 重连后的信道重置
* */
final class ReconnectTask implements Runnable {

    final Context context;

    @Override
    public final void run() {
        RedisClient redis = RedisClient.Companion.getInstance();
        String redisIp = SpUtil.getString2(context, "pcl_redis_ip", null);
        // A missing host or password pref is passed on as null. A missing port key yields 0, which
        // goes straight to setDatabase.
        redis.setHost(redisIp);

            int redisPort = SpUtil.getInt2(context, "pcl_redis_port", 0);
            redis.setDatabase(redisPort);

        String redisPassword = SpUtil.getString2(context, "pcl_redis_pwd", null);
        redis.setPassword(redisPassword);

        // The result of isConnected is discarded.
        redis.isConnected();
        // Users passing isValidUserType listen on the teacher channel with TchMessageListener;
        // everyone else gets the student channel with StuMessageListener. A failed subscribe is
        // only logged, with no retry.
        if (LoginPrefs.isValidUserType(context)) {
            try {

                    RedisClient.Companion.getInstance().subscribe(new String[]{"com.fenvolio.pclasspcl_channel_tch_in_class:room_"
                                    + LoginPrefs.getClassroomId(context)},
                            new TchMessageListener(context));

            } catch (Exception e) {
                Logger.logError("reConnect1:" + e.toString());
            }
        } else {
            try {
                    RedisClient.Companion.getInstance().subscribe(new String[]{"com.fenvolio.pclasspcl_channel_stu_in_class:room_"
                                    + LoginPrefs.getClassroomId(context)},
                            new StuMessageListener(context));
            } catch (Exception e) {
                Logger.logError("reConnect2:" + e.toString());
            }
        }
    }

    ReconnectTask(Context context) {
        this.context = context;
    }
}
