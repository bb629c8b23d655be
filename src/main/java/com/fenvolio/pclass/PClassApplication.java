/*
 * Configures process-wide services at startup and bridges system broadcasts onto EventBus.
 * onCreate installs the object as the default uncaught-exception handler, sets up the image
 * loader, the request-signing key and the storage folder name, calls b_2.a, and then registers one
 * broadcast receiver per action. Many receivers read a serializable extra and repost it, often
 * wrapped in a typed event, for subscribers elsewhere. The application also subscribes to the bus
 * itself, reacting to OutEven and StateEvent. A crash is written to a stack-trace file and the
 * process is then killed. onTerminate removes the registrations made in onCreate.
 */
package com.fenvolio.pclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvivan.event.MessageEvent;
import com.obvivan.event.PenEvent;
import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.activity.ActivityStack;
import com.fenvolio.net.sign.RequestSigner;
import com.fenvolio.pclass.db.bean.OutEven;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.LookResultEvent;
import com.fenvolio.pclass.redis.newbeans.NetStateEvent;
import com.fenvolio.pclass.redis.newbeans.PaperControlEvent;
import com.fenvolio.pclass.redis.newbeans.PdfControlEvent;
import com.fenvolio.pclass.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.redis.newbeans.SampleUserGroup;
import com.fenvolio.pclass.redis.newbeans.StateEvent;
import com.fenvolio.pclass.redis.newbeans.StuOrderEvent;
import com.fenvolio.pclass.redis.newbeans.TchOrderEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import kr.neolab.samplecode.b_2;
import kr.neolab.samplecode.c_2;
import kr.neolab.sdk.ink.structure.Dot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Being its own UncaughtExceptionHandler, this single instance handles crashes from every thread
 * once onCreate has registered it.
 */
public class PClassApplication extends Application implements Thread.UncaughtExceptionHandler {

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate() {
        // Installed first, so that a failure in any later setup step is still written to a crash
        // file.
        Thread.setDefaultUncaughtExceptionHandler(this);
        WebView.setWebContentsDebuggingEnabled(true);
        Logger.enabled = false;

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(getApplicationContext());
        imageLoader.setCacheInMemory(true);
        // Sizes are passed as plain numbers: the disk cache gets 200 * 1024 = 204800 and the
        // memory cache 5 * 1024 = 5120.
        imageLoader.setDiskCacheSize(200 * 1024);
        imageLoader.setCacheOnDisk(true);
        imageLoader.setMemoryCacheSize(5 * 1024);
        imageLoader.setThreadCount(5);
        // This must run before any signed request is built. Until it does, RequestSigner's static
        // key is null, and signing throws.
        RequestSigner.setKey(getApplicationContext().getResources().getString(R.string.http_key));

        // The folder name is read from the app_name string resource rather than written into the
        // code.
        StoragePaths.setAppFolderName(getApplicationContext().getResources().getString(R.string.app_name));

        //数字笔相关；
        b_2.a(getApplicationContext());

        // Receivers and the EventBus subscription come last, so no broadcast or event is handled
        // before the signing key and the folder name are set.
        registerReceivers();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes registerReceivers, both the EventBus subscription and every receiver, before
        // b_2.b is called.
        unregisterReceivers();
        b_2.b(getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The whole trace is gathered into a string first, so it can be written to the file in one
        // call.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);


        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // Walks the getCause chain until it returns null, printing each cause again as its own
        // full trace after the top one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();
        try {
            String userId = LoginPrefs.getUserId(getApplicationContext());
            String schoolId = LoginPrefs.getSchoolId(getApplicationContext());
            // The path is getFilesPath's result with the name appended directly. For user 12 and
            // school 3 at 1700000000000 ms the name is EL_12_3_1700000000000.lpc, so crashes at
            // different times get separate files.
            File file = new File(StoragePaths.getFilesPath(getApplicationContext()) + "EL_" + userId + "_" + schoolId + "_" + System.currentTimeMillis() + ".lpc");
            if (!file.exists()) {
                // Parent folders are created first, because createNewFile throws IOException when
                // the directory does not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
                writer.write(result);
                writer.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            Logger.logTest("TTTTTTTTTT AE "+ e1.toString());
        }

        // The process ends even if writing the log failed, so the app does not carry on after an
        // uncaught exception. System.exit(1) follows as a second exit call.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Reposts the RedisMessage from the redisMessage extra unchanged; a broadcast without that
     * extra is ignored.
     */
    BroadcastReceiver teacherOnlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            if (redisMessage != null) {
                EventBus.getDefault().post(redisMessage);
            }
        }
    };
    /**
     * Reposts the SampleUserGroup from the OnlineInfo extra; a missing extra means nothing is
     * posted.
     */
    BroadcastReceiver studentOnlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SampleUserGroup userGroup = (SampleUserGroup) intent.getSerializableExtra("OnlineInfo");
            if (userGroup != null) {
                EventBus.getDefault().post(userGroup);
            }
        }
    };
    BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The score extra becomes the event's order value and defaults to 1 when the sender omits it.
     * The message itself is still required.
     */
    BroadcastReceiver stuMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            int order = intent.getIntExtra("score", 1);
            if (redisMessage != null) {
                EventBus.getDefault().post(new StuOrderEvent(redisMessage, order));
            }
        }
    };

    /**
     * Unwraps the message in the same way as the teacher-online receiver, but posts it as a
     * TchOrderEvent, so subscribers can tell the two sources apart by type.
     */
    BroadcastReceiver tchMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            if (redisMessage != null) {
                EventBus.getDefault().post(new TchOrderEvent(redisMessage));
            }
        }
    };

    /**
     * Wraps the redisMessage extra in a PdfControlEvent; nothing is posted when the extra is
     * absent.
     */
    BroadcastReceiver pdfControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            if (redisMessage != null) {
                EventBus.getDefault().post(new PdfControlEvent(redisMessage));
            }
        }
    };

    /**
     * Wraps the redisMessage extra in a PaperControlEvent; nothing is posted when the extra is
     * absent.
     */
    BroadcastReceiver paperControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            if (redisMessage != null) {
                EventBus.getDefault().post(new PaperControlEvent(redisMessage));
            }
        }
    };

    /**
     * Both uid and url are required; if either extra is missing, no LookResultEvent is posted.
     */
    BroadcastReceiver lookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String url = intent.getStringExtra("url");
            if (uid != null && url != null) {
                EventBus.getDefault().post(new LookResultEvent(uid, url));
            }
        }
    };

    /**
     * Wraps the redisMessage extra in a RaceEvent; nothing is posted when the extra is absent.
     */
    BroadcastReceiver raceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RedisMessage redisMessage = (RedisMessage) intent.getSerializableExtra("redisMessage");
            if (redisMessage != null) {
                EventBus.getDefault().post(new RaceEvent(redisMessage));
            }
        }
    };

    BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0, which matches no case. Only type 1 does anything: it
            // sends an enter-video action for the id extra through RoomActionSender, and a null or
            // empty id is skipped.
            switch (intent.getIntExtra("type", 0)) {
                case 1:
                    String studentId = intent.getStringExtra("id");
                    if (!StringUtils.isEmpty(studentId)) {
                        RoomActionSender.sendEnterVideo(getApplicationContext(), studentId);
                    }
                    break;
            }
        }
    };

    /**
     * A single receiver serves every pen action added in registerReceivers. It branches on the
     * intent's action, and only the pen-message and pen-dot branches produce output.
     */
    BroadcastReceiver penReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action_pen_message".equals(action)) {
                // An absent message_type defaults to 0 and falls to default, doing nothing. Types
                // 1 and 2 only show a toast. Types 3, 4 and 5 also post a PenEvent carrying the
                // same number.
                int messageType = intent.getIntExtra("message_type", 0);
                String mess = intent.getStringExtra("content");
                switch (messageType) {
                    case 1:
                        Toast.makeText(getApplicationContext(), R.string.dz_pen_connecting, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), R.string.dz_pen_success, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplicationContext(), R.string.dz_pen_fail, Toast.LENGTH_SHORT).show();
                        postPenStatus(new PenEvent(3));
                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), R.string.dz_pen_disconnect, Toast.LENGTH_SHORT).show();
                        postPenStatus(new PenEvent(4));
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), R.string.dz_pen_authorize, Toast.LENGTH_SHORT).show();
                        // For type 5, c_2.a(...).a(false) runs before the PenEvent is posted.
                        c_2.a(getApplicationContext()).a(false);
                        postPenStatus(new PenEvent(5));
                        break;
                    default:
                        break;
                }
            } else if ("action_pen_dot".equals(action)) {
                // Senders must include the dot extra, since dot is used here without a null check.
                // Its m field is set to Color.BLACK before the values are read into the new
                // PenEvent.
                Dot dot = intent.getParcelableExtra("dot");
                dot.m = Color.BLACK;
                postPenStatus(new PenEvent(dot.c, dot.a(), dot.b()));
            } else if ("action_offline_strokes".equals(action)) {

            } else if ("write_page_changed".equals(action)) {
                String pageIds = intent.getStringExtra("content");
            } else if ("symbol_action".equals(action)) {

            }
        }
    };

    BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An absent extra defaults to true, so a broadcast without it reports the network as
            // available.
            boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", true);
            EventBus.getDefault().post(new NetStateEvent(isNetworkAvailable));
        }
    };

    /**
     * Each receiver is registered inside its own try block, so one failed registration is logged
     * and the others still go ahead.
     */
    protected void registerReceivers() {
        // Needed for the two @Subscribe methods below to receive events; unregisterReceivers
        // reverses it.
        EventBus.getDefault().register(this);
        try {
            IntentFilter filter = new IntentFilter();
            // Each action string must match the one broadcast by the sender exactly, or the
            // receiver never fires.
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_teacher_online");
            registerAppReceiver(teacherOnlineReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_student_online");
            registerAppReceiver(studentOnlineReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_connect");
            registerAppReceiver(connectReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_message_stu");
            registerAppReceiver(stuMessageReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_message_tch");
            registerAppReceiver(tchMessageReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclassbroadcast_tag_message_stu_page");
            registerAppReceiver(pdfControlReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclassbroadcast_tag_message_stu_test");
            registerAppReceiver(paperControlReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_look");
            registerAppReceiver(lookReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclassbroadcast_tag_answering");
            registerAppReceiver(raceReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclassbroadcast_tag_service");
            registerAppReceiver(serviceReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenvolio.pclasspcl_broadcast_tag_net_on_ready");
            registerAppReceiver(netStateReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            // The constructor sets the first action and addAction adds five more, so this one
            // filter carries six actions for penReceiver.
            IntentFilter filter = new IntentFilter("action_pen_message");
            filter.addAction("action_pen_dot");
            filter.addAction("action_offline_strokes");
            filter.addAction("write_page_changed");
            filter.addAction("symbol_action");
            filter.addAction("firmware_update");
            registerAppReceiver(penReceiver, filter);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    /**
     * Follows the same order as registerReceivers. Each call is wrapped because unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, and a single failure
     * must not stop the rest.
     */
    protected void unregisterReceivers() {
        EventBus.getDefault().unregister(this);
        try {
            unregisterReceiver(teacherOnlineReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(studentOnlineReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(connectReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(stuMessageReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(tchMessageReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(pdfControlReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(paperControlReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(lookReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(raceReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(serviceReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(netStateReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        try {
            unregisterReceiver(penReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later, receivers are registered as not exported, so broadcasts from other
        // apps do not reach them. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 发送笔的状态。
     *
     * @param event the event
     */
    private void postPenStatus(PenEvent event) {
        // Every pen status is posted twice, as the PenEvent itself and wrapped in a MessageEvent,
        // so subscribers to either type receive it.
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new MessageEvent(event));
    }

    /**
     * Runs on the main thread because it hands the top activity from ActivityStack to
     * LoginActivity.clearPenAndRestartWithHint, passing true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(OutEven outEven) {
        Activity activity = ActivityStack.top();
        LoginActivity.clearPenAndRestartWithHint(activity, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent event) {
        // Acts only when all three hold: the state is locked, the user is not an online user, and
        // the top activity is an AppBaseActivity that is not in the foreground.
        if(event.stateInfo.isLock()){
            if(!LoginPrefs.isOnlineUser(getApplicationContext())){
                Activity activity = ActivityStack.top();
                if(activity instanceof AppBaseActivity && !((AppBaseActivity) activity).isForeground){
                    Intent intent = new Intent("WAKE_UP");
                    intent.putExtra("type", 0);
                    // Request code 0 with the same action means repeated calls produce an equal
                    // PendingIntent. Setting an alarm with it replaces the earlier alarm rather
                    // than adding a second one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    long current = System.currentTimeMillis();
                    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    // Wall-clock alarm 100 ms from now that wakes the device if it is asleep. It
                    // delivers the WAKE_UP broadcast with type 0.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, current + 100, pendingIntent);
                }
            }
        }
    }
}
