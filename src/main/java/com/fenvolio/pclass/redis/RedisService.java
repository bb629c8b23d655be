/*
 * Runs a one-second daemon timer that drives periodic Redis work while the stored login state
 * equals 2. Teachers get a connection ping every 10 ticks. Students get a classroom-state poll
 * every 5 ticks and a device-record check every 60. Every user gets a log upload every 300 ticks.
 * Redis calls go through the cache's execute method, and results reach the rest of the app as
 * EventBus events and through RoomStateHolder. A failed ping closes the cache and asks
 * RoomController to reconnect, and a negative room state stops the service, whose onDestroy
 * cancels the timer and closes the cache.
 */
package com.fenvolio.pclass.redis;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.util.DeviceId;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.db.bean.OutEven;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.activities.WaitTchActivity;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.SampleUser;
import com.fenvolio.pclass.redis.newbeans.StateEvent;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import kr.neolab.samplecode.PenManager;

import org.greenrobot.eventbus.EventBus;

public class RedisService extends Service {

    /**
     * Created in onCreate and cancelled in onDestroy; its single task schedules all the periodic
     * work.
     */
    private Timer timer;
    /**
     * Seconds counter shared by the timer task and onStartCommand. Starting at -1 makes the first
     * tick 0, and 0 is a multiple of every interval, so every job due for the current role runs at
     * once.
     */
    private int tickCount = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The true argument makes the timer thread a daemon, so it does not keep the process
        // alive.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                // Wraps after 100000, so the tick after 100000 becomes 0. A job due at 100000
                // therefore fires again one second later.
                if (tickCount > 100000) {
                    tickCount = 0;
                }
                // The login check is repeated on every tick, so leaving state 2 stops the jobs
                // without stopping the timer.
                if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                    if (LoginPrefs.isTeacher(getApplicationContext())) {
                        if (tickCount % 10 == 0) {
                            pingRedisAsync();
                        }
                    } else {
                        if (tickCount % 5 == 0) {
                            refreshRoomInfo();
                        }
                        if (tickCount % 60 == 0) {
                            refreshStudentMate();
                        }
                    }
                    if (tickCount % 300 == 0) {
                        uploadLogFiles();
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Returns true only when the cache answers exactly "PONG". An exception leaves res null and
     * takes the failure branch, which posts a disconnected ConnectEvent, closes the cache instance
     * and asks RoomController to reconnect before returning false.
     */
    private boolean pingRedis() {
        String res = null;
        try {
            res = RedisCache.companion.getInstance().ping();
        } catch (Exception e) {
            Logger.logError("ping:" + e.toString());
        }
        boolean rb;
        if ("PONG".equals(res)) {
            EventBus.getDefault().post(new ConnectEvent(true));
            rb = true;
        } else {
            EventBus.getDefault().post(new ConnectEvent(false));
            RedisCache.companion.getInstance().close();
            RoomController.INSTANCE.reConnect(getApplicationContext());
            rb = false;
        }
        return rb;
    }

    /**
     * Teacher path: only the connection event and the reconnect side effects matter here, so the
     * boolean result is dropped.
     */
    private void pingRedisAsync() {
        RedisCache.companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pingRedis();
            }
        });
    }

    /**
     * Uploads every entry of the app files directory in one request, addressed with the stored
     * Redis IP. When listFiles returns null or an empty array, nothing is sent.
     */
    private void uploadLogFiles() {
        File dir = new File(StoragePaths.getFilesPath(getApplicationContext()));
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            String ip = PrefsHelper.getString2(getApplicationContext(), "pcl_redis_ip", "");
            ApiRequests2.uploadFiles(getApplicationContext(), files, ip, new StringCallback() {
                // Failures are ignored, so the files stay in place for the next attempt 300 ticks
                // later.
                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onString(String s) {
                    // A successful upload clears the files path, so the same logs are not sent
                    // again.
                    FileUtil.deleteFile(StoragePaths.getFilesPath(getApplicationContext()));
                }
            });
        }
    }

    /**
     * Student poll: it confirms the connection, reads this classroom's state, and then either ends
     * the session or publishes the new state.
     */
    private void refreshRoomInfo() {
        RedisCache.companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A failed ping has already posted the disconnect event and requested a reconnect,
                // so the poll simply stops.
                if (!pingRedis()) {
                    return;
                }
                String branch = LoginPrefs.getClassroomId(getApplicationContext());
                String roomStr = null;
                try {
                    roomStr = RedisCache.companion.getInstance().getString("com.fenvolio.pclasspcl_cache_classroom_state:" + branch);
                    if (StringUtils.isEmpty(roomStr)) {
                        roomStr = "";
                    }
                } catch (b.c_2 ex) {
                    Logger.logError("runNum % 5 :" + ex.toString());
                    RoomController.INSTANCE.reConnect(getApplicationContext());
                    return;
                } catch (Exception e) {
                    RedisCache.companion.getInstance().reportError(e);
                    Logger.logError("redis service pr error:" + e.toString() + " " + Arrays.toString(e.getStackTrace()));
                }

                PRoomInfo pRoomInfo = null;
                try {
                    // A parse failure leaves pRoomInfo null, and then nothing is stored or posted
                    // on this tick.
                    pRoomInfo = PRoomInfo.getBeanFromZipStr(roomStr);
                } catch (Exception e) {
                    Logger.logError("redis service gson error:" + e.toString() + " " + Arrays.toString(e.getStackTrace()));
                }
                Logger.logTest("pRoomInfo:" + pRoomInfo);
                if (pRoomInfo != null) {
                    UserInfo uf = null;
                    try {
                        // Reads this user's entry from the classroom's teacher-side hash. A read
                        // or parse failure leaves uf null, and the state is still published with
                        // it.
                        String str = RedisCache.companion.getInstance().getHashValue("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + branch, LoginPrefs.getUserId(getApplicationContext()));
                        uf = UserInfo.getBeanFromZipStr(str);
                    } catch (Exception e) {
                        Logger.logError("redis service uf error:" + e.toString());
                    }

                    // A negative state ends the session here. The pen is released and this service
                    // is stopped, which cancels the timer and closes the cache; then, on the main
                    // thread, the top activity is replaced by WaitTchActivity.
                    if (pRoomInfo.getState() < 0) {
                        PenManager.release(getApplicationContext());
                        stopService(new Intent(getApplicationContext(), RedisService.class));
                        // The activity changes are posted to the main looper instead of running
                        // inside this cache task.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Activity top = ActivityStack.top();
                                if (top != null) {
                                    top.finish();
                                }
                                Context context = getApplicationContext();
                                LoginActivity.canDrawOverlay(getApplicationContext());
                                Intent intent = new Intent(context, WaitTchActivity.class);
                                // NEW_TASK is needed because the start uses the application
                                // context, not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // The state is stored before the event is posted, so subscribers that read
                        // RoomStateHolder see the same state the event carries.
                        RoomStateHolder.companion.getSharedInstance().setRoomInfo(pRoomInfo);
                        EventBus.getDefault().post(new StateEvent(pRoomInfo, uf));
                    }
                }
            }
        });
    }

    /**
     * Student device check: the classroom's student hash maps each user ID to a record holding the
     * device ID that last wrote it.
     */
    private void refreshStudentMate() {
        RedisCache.companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dimensionCode = LoginPrefs.getClassroomId(getApplicationContext());
                String uk = LoginPrefs.getUserId(getApplicationContext());
                String androidId = DeviceId.getAndroidId(getApplicationContext());
                boolean isFirstUpdate = PrefsHelper.getBooleanOrDefault(getApplicationContext(), "is_stu_first_update_wareid", false);
                SampleUser user = null;
                try {
                    user = SampleUser.getBeanFromStr(RedisCache.companion.getInstance().getHashValue("com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + dimensionCode, uk));
                } catch (Exception e) {
                    RedisCache.companion.getInstance().reportError(e);
                    Logger.logError("redis service ug error:" + e.toString());
                }
                // Worked case: if this device has written before (flag true) and the stored wareId
                // differs from its Android ID, OutEven is posted and nothing is written. On the
                // first run the flag is false, so the record is overwritten with this device's ID
                // whatever it held. A missing or unreadable record is also overwritten.
                if (user != null && !androidId.equals(user.getWareId()) && isFirstUpdate) {
                    EventBus.getDefault().post(new OutEven());
                } else {
                    try {
                        // The flag is set before the write, so later checks compare against the
                        // stored record even if this setHashValue call fails.
                        PrefsHelper.putBoolean(getApplicationContext(), "is_stu_first_update_wareid", true);
                        SampleUser sampleUser = new SampleUser(androidId, uk, false, System.currentTimeMillis());
                        RedisCache.companion.getInstance().setHashValue("com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + dimensionCode, uk, sampleUser.toString());
                    } catch (Exception e) {
                        Logger.logError("redis service up error:" + e.toString());
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A student start resets the counter, so the next tick is 0 and the room poll, device
        // check and log upload all run at once. A teacher start keeps the running count.
        if (!LoginPrefs.isTeacher(getApplicationContext())) {
            tickCount = -1;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Start-only service: binding is not offered, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            timer.cancel();
        } catch (Exception e) {
            Logger.logError("onDestroy cancel timer:" + e.toString());
        }
        // The close runs on a separate thread rather than on the main thread that calls onDestroy,
        // and any failure there is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.companion.getInstance().close();
                } catch (Exception e) {
                    Logger.logError("onDestroy close:" + e.toString());
                }
            }
        }.start();
    }
}
