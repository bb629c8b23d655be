package com.fenvolio.pclass.old.redis;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.old.redis.newbeans.PclassStateChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.PingEvent;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.File;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Non-bindable service that runs HeartbeatTask every second to keep the class redis channel, room
 * state and mate record fresh.
 */
public class RedisService extends Service {
    public RedisService() {
    }

    private Timer pollTimer;

    /**
     * Tick counters start at -1, so the first tick makes them 0 and fires every periodic action at
     * once. Setting pollCounter back to -1 forces the same immediate refresh.
     */
    int pollCounter = -1;
    int syncCounter = -1;
    /**
     * Cleared by each PingEvent, so the next ChannelSubscribeThread run skips subscribing and only
     * pings or reconnects.
     */
    boolean subscribeReady = false;

    static long lastSyncTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PingEvent pingEvent) {
        subscribeReady = false;
        EventBus.getDefault().post(new ConnectEvent(true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Daemon timer, so it does not keep the process alive; first run immediately, then every
        // 1000 ms.
        pollTimer = new Timer(true);
        pollTimer.schedule(new HeartbeatTask(this), 0, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            pollTimer.cancel();
        } catch (Exception e) {
            Logger.logError("onDestroy cancel timer:" + e.toString());
        }
        // The client is closed on its own thread, after the timer is cancelled, so no tick can
        // reuse it.
        new RedisCloseThread(this).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An invalid user type resets pollCounter so the next tick refreshes at once.
        if (!LoginPrefs.isValidUserType(getApplicationContext())) {
            pollCounter = -1;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void subscribeMateUpdate() {
        RedisClient.Companion.getInstance().runAsync(new StudentMateUpdater(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassStateChangeEvent pclassStateChangeEvent) {
        pollCounter = -1;
    }

    /**
     * Checks the network and the redis connection, then subscribes to the class channel on a new thread.
     *
     * @param isTeacher selects the teacher channel and listener
     */
    void refreshRedisChannel(boolean isTeacher) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            EventBus.getDefault().post(new ConnectEvent(false));
        } else {
            try {
                // Only a connection failure triggers a reconnect; any other exception is swallowed, and
                // the subscribe thread starts either way.
                RedisClient.Companion.getInstance().flush();
            } catch (Exception e) {
                if (e instanceof redis.clients.jedis.exceptions.JedisConnectionException) {
                    RedisRoomSender.INSTANCE.reconnect(getApplicationContext());
                }
            }
            new ChannelSubscribeThread(this, isTeacher).start();
        }
    }

    /**
     * Uploads the log directory (.lpc logs) only when it holds files; a missing or empty one does
     * nothing.
     */
    public static void uploadCachedFiles(Context applicationContext) {
        File f = new File(StoragePaths.getLogPath(applicationContext));
        File[] fs = f.listFiles();
        if (fs != null && fs.length > 0) {
            // Action logging stays off until RoomSyncCallback succeeds, then it is re-enabled and
            // the cache is deleted.
            ActionLogger.INSTANCE.setEnabled(false);
            final long now = System.currentTimeMillis();
            lastSyncTime = now;
            new StartupTimerThread(now).start();
            ApiRequests.uploadFiles(applicationContext, fs, SpUtil.getString2(applicationContext,
                    "pcl_redis_ip", ""), new RoomSyncCallback(applicationContext));
        }
    }

    final void subscribeRoomState() {
        RedisClient.Companion.getInstance().runAsync(new RoomStateRefresher(this));
    }

    /**
     * Started with each cache upload. If the upload neither succeeded nor was followed by a newer
     * one within a minute, action logging is switched back on, so a lost upload does not hold the
     * logs forever.
     */
    static class StartupTimerThread extends Thread {
        final long startTime;

        StartupTimerThread(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                return;
            }
            if (lastSyncTime == startTime) {
                ActionLogger.INSTANCE.setEnabled(true);
            }
        }
    }
}
