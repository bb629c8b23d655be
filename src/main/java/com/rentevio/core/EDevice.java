/*
 * Wraps a remote control service exported by a separate package and exposes it through one lazily
 * created client object. `init` keeps a soft-referenced application context and init listener and
 * registers a broadcast receiver. It then calls `checkServiceConnection`, which either reports
 * success at once or checks the core library, launches its start activity and binds the service.
 * When the binder arrives, `onServiceConnected` turns it into `IExternalController` and registers
 * the nested stub callbacks, which move each remote event onto the main looper and forward it to
 * the listener that the matching setter stored. Most public methods forward to `controller` only
 * while it is non-null and return false, 0 or null otherwise; `uninit` and `onServiceDisconnected`
 * tear this state down.
 */
package com.rentevio.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.JsonWriter;
import android.util.Log;

import com.rentevio.core.ik.IClassDataListener;
import com.rentevio.core.ik.IConnectionStateListener;
import com.rentevio.core.ik.ICustomDataListener;
import com.rentevio.core.ik.IExternalController;
import com.rentevio.core.ik.IGlobalPenDismissListener;
import com.rentevio.core.ik.IScreenRecorderStateListener;
import com.rentevio.core.ik.IScreenshotResultListener;
import com.rentevio.core.ik.IStudentServiceListener;
import com.rentevio.core.ik.IStudentStateListener;
import com.rentevio.core.ik.IStudentToolsStateListener;
import com.rentevio.core.ik.IToolsStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object is its own `ServiceConnection`, so `bindService` and `unbindService` pass `this` and
 * the bound binder arrives in `onServiceConnected` below.
 */
class EDevice implements ServiceConnection {
    /**
     * 学生端接口可用状态的监听接口
     */
    public interface OnStudentApiStateListener {
        /**
         * Runs on the main thread once the remote side reports its student service prepared,
         * relayed by `StudentServiceCallback` with the singleton as argument.
         */
        void onStudentApiAvailable(EDevice device);
    }

    /**
     * 接收自学生屏幕截图的接口
     */
    public interface OnScreenshotResultListener {
        /**
         * @param imagePath 图片路径
         */
        void onTestStart(String imagePath);
    }

    /**
     * 悬浮笔关闭时的监听接口
     */
    public interface OnGlobalPenDismissListener {
        /**
         * Delivered on the main looper after `showGlobalPen` stored this listener in
         * `GlobalPenDismissCallback`.
         */
        void onDismiss();
    }

    /**
     * 云对接的初始化监听接口
     */
    public interface OnInitListener {
        /**
         * 当SDK初始化成功，可以开始使用时会回调该接口
         */
        void onInitSuccessful(EDevice device);

        /**
         * 当SDK初始化失败时会回调该接口
         */
        void onInitFailure(EDevice device);

        /**
         * 当核心库需要安装或升级时回调
         *
         * @param file 核心库的文件路径
         * @return 安装回调的结果
         */
        boolean onInstallCoreLibrary(String file);
    }

    /**
     * 捕获连接状态的监听接口
     */
    public interface OnConnectionStateListener {
        /**
         * 当云课堂客户端已联接到局域网电子教室时被回调
         *
         * @param device this
         * @param ip     云课堂客户端所联接的局域网电子教室的IP地址
         */
        void onConnected(EDevice device, String ip);

        /**
         * 当云课堂客户端与局域网电子教室的联接已断开时被回调
         *
         * @param device 触发事件的SDK对象
         */
        void onDisconnected(EDevice device);
    }

    /**
     * 捕获黑屏状态变化的监听接口
     */
    public interface OnBlackScreenStateListener {
        /**
         * 当黑屏状态发生变化时被回调
         *
         * @param device this
         * @param active 当前的黑屏状态，为false时黑屏功能处于关闭状态
         */
        void onBlackScreenStateChanged(EDevice device, boolean active);
    }

    /**
     * 捕获投屏状态变化的监听接口
     */
    public interface OnMiracastStateListener {
        /**
         * 当投屏状态发生变化时被回调
         *
         * @param device this
         * @param active 当前的投屏状态，为false时投屏功能处于关闭状态
         */
        void onMiracastStateChanged(EDevice device, boolean active);
    }

    /**
     * 当前连接的学生状态
     */
    public interface OnStudentStateListener {
        /**
         * 当加载教室中的所有学生信息时回调
         *
         * @param students 学生列表
         */
        void onLoadStudents(Student[] students);

        /**
         * 当有新学生加入教室时回调
         *
         * @param student 加入教室的新学生
         */
        void onStudentEnter(Student student);

        /**
         * 当有学生离开教室时回调
         *
         * @param student 离开教室的学生
         */
        void onStudentLeave(Student student);

        /**
         * 当有教室中的学生的信息发生变化时回调
         *
         * @param student 变化了的学生
         */
        void onStudentInfoChanged(Student student);
    }

    /**
     * 接收学生端工具状态变化的接口
     */
    public interface OnStudentToolsStateListener {
        /**
         * 当学生端工具状态发生变化时被回调
         */
        void onStudentToolsStateChanged();
    }

    /**
     * 接收自学生的自定义数据
     */
    public interface OnCustomDataListener {
        /**
         * 当接收到自定义数据时，该接口会被回调
         *
         * @param student 数据来自哪个学生
         * @param data    自定义数据内容
         */
        void onCustomDataReceivedFromStudent(Student student, String data);
    }

    /**
     * 接收上课数据的接口
     */
    public interface OnClassDataListener {
        /**
         * 当接收到上课数据时被回调
         *
         * @param classData 上课数据，JSON格式
         */
        void onClassData(String classData);
    }

    /**
     * Events only flow after `startScreenRecorder` hands `ScreenRecorderStateCallback` to the
     * service; the listener is read when each event is dispatched, so it can be set before or
     * after recording starts.
     */
    public interface OnScreenRecorderStateListener {
        /**
         * Receives the path string exactly as the remote side reported it.
         */
        void onRecordCompleted(String mp4Path);

        void onRecordPause();

        void onRecordResume();

        void onRecordStarted();

        void onRecordStoped();
    }

    /**
     * Picks which remote open call `openUrl` makes and which screen it shows: VIDEO and AUDIO open
     * the media player, the rest open the main page.
     */
    public enum FileType {
        VIDEO, AUDIO, IMAGE, DOCUMENT
    }

    /**
     * Extra key read from the reply broadcast; the same string is also used as the log tag for
     * that message.
     */
    private static final String EXTRA_MESSAGE = "message";
    /**
     * Action sent as the `reply_to` extra in `startCoreLibrary` and listened for by the receiver;
     * a broadcast carrying it makes the receiver bind the service if still unbound.
     */
    private static final String SDK_MESSAGE_HANDLER = "com.rentevio.core.ik.handler";

    /**
     * Single shared instance built by `getInstance`; the callback stubs also reach it through
     * `getInstance` to pass the device to listeners.
     */
    private static EDevice device;

    /**
     * Holds the application context set in `init`; the garbage collector may clear a soft
     * reference, so every reader goes through `getContext` and must accept null.
     */
    private SoftReference<Context> sContext;
    /**
     * If the caller keeps no other reference, the listener may be collected, and then init results
     * and install requests are no longer delivered.
     */
    private SoftReference<OnInitListener> sInitListener;

    /**
     * Non-null only between `onServiceConnected` and either `onServiceDisconnected` or `uninit`;
     * `isInit` and every forwarding method use it as the bound flag.
     */
    private IExternalController controller;
    /**
     * Non-null while registered; `init` checks it so repeated calls register only one receiver,
     * and `uninit` clears it after unregistering.
     */
    private BroadcastReceiver receiver;
    /**
     * The stub callbacks are created once per instance and reused across reconnections; setters
     * only change the listener field inside each one.
     */
    private final ConnectionStateCallback connectionStateCallback = new ConnectionStateCallback();
    private final ToolStateCallback toolStateCallback = new ToolStateCallback();
    private final GlobalPenDismissCallback globalPenDismissCallback = new GlobalPenDismissCallback();
    private final ScreenshotResultCallback screenshotResultCallback = new ScreenshotResultCallback();
    private final ScreenRecorderStateCallback screenRecorderStateCallback = new ScreenRecorderStateCallback();
    private final StudentStateCallback studentStateCallback = new StudentStateCallback();
    private final StudentToolStateCallback studentToolsStateCallback = new StudentToolStateCallback();
    private final CustomDataCallback customDataCallback = new CustomDataCallback();
    private final ClassDataCallback classDataCallback = new ClassDataCallback();
    private final StudentServiceCallback studentServiceCallback = new StudentServiceCallback();

    /**
     * Set true when the service drops unexpectedly and reset on the next successful bind or on
     * `uninit`.
     */
    private boolean isForceDisconnect;

    private EDevice() {
    }

    /**
     * If already bound, the init listener is told of success at once. Otherwise the library is
     * checked, and only when `update` returns false is the start activity launched and the service
     * bound. When `update` returns true, nothing more happens here, and binding depends on a later
     * package or reply broadcast reaching the receiver.
     */
    private void checkServiceConnection() {
        if (controller != null) {
            final OnInitListener listener = sInitListener != null ? sInitListener.get() : null;
            if (listener != null) {
                listener.onInitSuccessful(this);
            }
        } else {
            final Context context = getContext();
            if (context != null) {
                // The library is checked against the package name and version from BuildConfig and
                // a bundled raw resource.
                CoreLibrary coreLibrary = new CoreLibrary(context, BuildConfig.TEACHER_LIBRARY, BuildConfig.TEACHER_VERSION, R.raw.lib_t);
                // Install requests are handed to the init listener; with no listener, or one
                // already collected, the callback returns false.
                if (!coreLibrary.update(new CoreLibrary.OnInstallListener() {
                    @Override
                    public boolean onInstall(Context context, String file) {
                        final OnInitListener listener = sInitListener != null ? sInitListener.get() : null;
                        if (listener != null) {
                            return listener.onInstallCoreLibrary(file);
                        } else {
                            return false;
                        }
                    }
                })) {
                    // The start activity carries the reply action so the other side can broadcast
                    // back. `BIND_AUTO_CREATE` asks the system to create the service if it is not
                    // running.
                    startCoreLibrary(context);
                    bindService(context);
                }
            }
        }
    }

    /**
     * Like the other forwarding methods, this does nothing while unbound and only logs a
     * `RemoteException`.
     */
    public void cancelBlackScreen() {
        if (controller != null) {
            try {
                controller.clearBlackScreen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same check as in `checkServiceConnection`, but its result is returned. True means `update`
     * reported true, and no start or bind happened. False means start and bind were attempted, or
     * the context was already gone.
     */
    boolean checkUpdate() {
        final Context context = getContext();
        if (context != null) {
            CoreLibrary coreLibrary = new CoreLibrary(context, BuildConfig.TEACHER_LIBRARY, BuildConfig.TEACHER_VERSION, R.raw.lib_t);
            if (coreLibrary.update(new CoreLibrary.OnInstallListener() {
                @Override
                public boolean onInstall(Context context, String file) {
                    final OnInitListener listener = sInitListener != null ? sInitListener.get() : null;
                    if (listener != null) {
                        return listener.onInstallCoreLibrary(file);
                    } else {
                        return false;
                    }
                }
            })) {
                return true;
            }
            startCoreLibrary(context);
            bindService(context);
        }
        return false;
    }

    public void clearClassInfo() {
        if (controller != null) {
            try {
                controller.clearClassInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing is done by sending a null school string through `setSchoolInfo`.
     */
    public void clearSchoolInfo() {
        if (controller != null) {
            try {
                controller.setSchoolInfo(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearUserInfo() {
        if (controller != null) {
            try {
                controller.clearUserInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The remote side offers only a toggle, so the state is read first to make this a close-only
     * call; the read and the toggle are two separate remote calls.
     */
    public void closeDesktopLive() {
        if (controller != null) {
            try {
                if (controller.isDesktopLiveActivated()) {
                    controller.toggleDesktopLive();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeMiracast() {
        if (controller != null) {
            try {
                controller.closeMiracast();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only forwards the address; the outcome arrives later through `OnConnectionStateListener` on
     * the main thread.
     */
    public void connect(String address) {
        if (controller != null) {
            try {
                controller.connect(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        if (controller != null) {
            try {
                controller.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 both when unbound and when the remote call fails, so callers cannot tell these
     * from a zero duration.
     */
    public long getScreenRecordTimeMs() {
        if (controller != null) {
            try {
                return controller.getScreenRecordTimeMs();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * Null when unbound or when the remote call fails.
     */
    public String getServerFtp() {
        if (controller != null) {
            try {
                return controller.getServerFtp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getServerIp() {
        if (controller != null) {
            try {
                return controller.getServerIp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The remote side returns a JSON array that `string2Students` parses. Null comes back when
     * unbound, when the remote value is null, or on `RemoteException`. Malformed JSON makes the
     * parser throw a `RuntimeException` to the caller.
     */
    public Student[] getStudents() {
        if (controller != null) {
            try {
                String json = controller.getStudents();
                if (json != null) {
                    return StudentStateCallback.string2Students(json);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void hideGlobalPen() {
        if (controller != null) {
            try {
                controller.hideGlobalPen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with `isInit` and `uninit`. Only the application context is stored, so an
     * Activity passed in is not retained; `context` must be non-null. A later call replaces the
     * listener and, if already bound, reports success to it immediately.
     */
    public synchronized void init(Context context, OnInitListener listener) {
        Context appContext = context.getApplicationContext();
        sContext = new SoftReference<>(appContext);
        if (listener != null) {
            sInitListener = new SoftReference<>(listener);
        } else {
            sInitListener = null;
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // `String.valueOf` turns a null action into a string, so the comparison cannot
                    // throw. Binding is posted to the main looper and rechecks `controller`, so a
                    // reply arriving after binding does nothing.
                    if (String.valueOf(intent.getAction()).equals(SDK_MESSAGE_HANDLER)) {
                        Log.e(EXTRA_MESSAGE, String.valueOf(intent.getStringExtra(EXTRA_MESSAGE)));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                final Context context = getContext();
                                if (context != null && controller == null) {
                                    bindService(context);
                                }
                            }
                        });
                    } else if (intent.getData() != null && BuildConfig.TEACHER_LIBRARY.equals(intent.getData().getSchemeSpecificPart())) {
                        if (controller == null) {
                            startCoreLibrary(context);
                        }
                    }
                }
            };
            // The package scheme is needed for the `ACTION_PACKAGE_ADDED` and
            // `ACTION_PACKAGE_REPLACED` broadcasts, whose data is a package URI, to match this
            // filter.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(SDK_MESSAGE_HANDLER);
            intentFilter.addDataScheme("package");
            // Registered on the stored application context, the same one `uninit` later uses to
            // unregister.
            appContext.registerReceiver(receiver, intentFilter);
        }
        checkServiceConnection();
    }

    public boolean isBlackScreenActivated() {
        if (controller != null) {
            try {
                return controller.isBlackScreen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isConnected() {
        if (controller != null) {
            try {
                return controller.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isDesktopLiveActivated() {
        if (controller != null) {
            try {
                return controller.isDesktopLiveActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isForceDisconnect() {
        return isForceDisconnect;
    }

    public boolean isGlobalPenActivated() {
        if (controller != null) {
            try {
                return controller.isGlobalPenActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only while a binder is held, not merely after `init`; during the start-and-bind
     * sequence this stays false.
     */
    public synchronized boolean isInit() {
        return controller != null;
    }

    public boolean isMiracastActivated() {
        if (controller != null) {
            try {
                return controller.isMiracastActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Monitoring maps to the remote one-to-N screen casting state that `startMonitor` and
     * `stopMonitor` drive.
     */
    public boolean isMonitorActivated() {
        if (controller != null) {
            try {
                return controller.isMiracastOneToNActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void checkAppPermissions() {
    }

    public boolean isScreenRecorderActivated() {
        if (controller != null) {
            try {
                return controller.isScreenRecorderActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isScreenRecorderPaused() {
        if (controller != null) {
            try {
                return controller.isScreenRecorderPaused();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the remote readiness flag directly; `OnStudentApiStateListener` reports the moment it
     * becomes ready.
     */
    public boolean isStudentApiAvailable() {
        if (controller != null) {
            try {
                return controller.isStudentServicePrepared();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Mirror of `closeDesktopLive`: the toggle is only sent when the remote state reads as
     * inactive.
     */
    public void openDesktopLive() {
        if (controller != null) {
            try {
                if (!controller.isDesktopLiveActivated()) {
                    controller.toggleDesktopLive();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void openMiracast() {
        if (controller != null) {
            try {
                controller.openMiracast();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The remote open call runs first; if it throws, no activity is launched. Any value other than
     * VIDEO, AUDIO or IMAGE, including null, takes the document branch: a null `fileType` calls
     * `openDocument` and then shows the main page with `keep_connection` false.
     */
    public void openUrl(Context context, String url, String hint, FileType fileType) {
        if (controller != null) {
            try {
                if (fileType == FileType.VIDEO) {
                    controller.openVideo(url, hint);
                    showMediaPlayer(context);
                } else if (fileType == FileType.AUDIO) {
                    controller.openAudio(url, hint);
                    showMediaPlayer(context);
                } else if (fileType == FileType.IMAGE) {
                    controller.openImage(url, hint);
                    showMainPage(context, false);
                } else {
                    controller.openDocument(url, hint);
                    showMainPage(context, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置远程控制
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The success message is written to the info log.
        Log.i(EDevice.class.getSimpleName(), "已连接到远程服务！");
        // `asInterface` yields null for a null binder, which leads to `onInitFailure` below.
        controller = IExternalController.Stub.asInterface(service);
        // Remote listeners are registered only when an init listener is still reachable. The
        // recorder and pen callbacks are not registered here; `startScreenRecorder` and
        // `showGlobalPen` pass them with each call.
        if (sInitListener != null) {
            final OnInitListener listener = sInitListener.get();
            if (listener != null) {
                if (controller != null) {
                    // If one registration throws, the later ones are skipped but
                    // `onInitSuccessful` is still called.
                    try {
                        controller.setConnectionStateListener(connectionStateCallback);
                        controller.setToolsStateListener(toolStateCallback);
                        controller.setStudentStateListener(studentStateCallback);
                        controller.setStudentServiceListener(studentServiceCallback);
                        controller.setStudentToolsStateListener(studentToolsStateCallback);
                        controller.setCustomDataListener(customDataCallback);
                        controller.setScreenshotResultListener(screenshotResultCallback);
                        controller.setClassDataListener(classDataCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    listener.onInitSuccessful(this);
                } else {
                    listener.onInitFailure(this);
                }
            }
        }
        checkAppPermissions();
        // A fresh bind clears the unexpected-drop flag set by `onServiceDisconnected`.
        isForceDisconnect = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        controller = null;
        isForceDisconnect = true;
        Log.e(EDevice.class.getSimpleName(), "远程服务异常断开！");
        Context context = getContext();
        if (context != null && CoreLibrary.isInstalled(context, BuildConfig.TEACHER_LIBRARY)) {
            Log.i(EDevice.class.getSimpleName(), "正在尝试重新连接服务...");
            checkServiceConnection();
        }
    }

    public void pauseScreenRecorder() {
        if (controller != null) {
            try {
                controller.pauseScreenRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs no binding, only a reachable context; `FLAG_ACTIVITY_NEW_TASK` is required because the
     * stored context is the application context, not an Activity.
     */
    public void resetSession() {
        final Context context = getContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.smartclass.teacher.ExternalResetSession");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeScreenRecorder() {
        if (controller != null) {
            try {
                controller.resumeScreenRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Students are reduced to their ids: two students with ids "a" and "b" become ["a","b"]. A
     * null array passes a null uid array through, and the remote side decides what that means.
     * Returns the remote result, or false when unbound or on `RemoteException`.
     */
    public boolean sendCustomDataToStudent(Student[] students, String data) {
        if (controller != null) {
            try {
                String[] uids = null;
                if (students != null) {
                    uids = new String[students.length];
                    for (int i = 0; i < students.length; i++) {
                        uids[i] = students[i].getId();
                    }
                }
                return controller.sendCustomDataToStudent(uids, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setBlackScreen() {
        if (controller != null) {
            try {
                controller.setBlackScreen();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setters only store the listener in its callback stub, so they work before `init` and apply
     * to the next event dispatched.
     */
    public void setBlackScreenStateListener(OnBlackScreenStateListener listener) {
        toolStateCallback.blackScreenStateListener = listener;
    }

    public void setClassDataListener(OnClassDataListener listener) {
        classDataCallback.classDataListener = listener;
    }

    /**
     * Each student becomes {"id","name","photo"}; one student gives
     * [{"id":"s1","name":"A","photo":"p"}]. A null array sends null JSON. Serializing happens even
     * while unbound. On `IOException`, `json` stays null, but the id and name are still sent.
     */
    public void setClassInfo(String id, String name, Student[] students) {
        String json = null;
        if (students != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Bytes are encoded with the default charset and decoded by `new String(byte[])` with
            // the same default, so the text round-trips.
            OutputStreamWriter osw = new OutputStreamWriter(bos, Charset.defaultCharset());
            JsonWriter jsonWriter = new JsonWriter(osw);
            try {
                jsonWriter.beginArray();
                for (Student student : students) {
                    jsonWriter.beginObject();
                    jsonWriter.name("id").value(student.getId());
                    jsonWriter.name("name").value(student.getName());
                    jsonWriter.name("photo").value(student.getPhoto());
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
                // Flushing pushes characters buffered in the writer into `bos`; without it
                // `toByteArray` could return a truncated document.
                jsonWriter.flush();
                json = new String(bos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // If serialization stopped mid-document, `JsonWriter.close` reports the incomplete
                // document, which is only logged. Closing `osw` again after the `JsonWriter` has
                // closed it is harmless.
                try {
                    jsonWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (controller != null) {
            try {
                controller.setClassInfo(id, name, json);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setConnectionStateListener(OnConnectionStateListener listener) {
        connectionStateCallback.connectionListener = listener;
    }

    public void setCustomDataListener(OnCustomDataListener listener) {
        customDataCallback.customDataListener = listener;
    }

    /**
     * `groups` and each group's member array are dereferenced, so neither may be null. Members
     * carry only their id: one group "g1" named "G" with student "s1" gives
     * [{"id":"g1","name":"G","members":[{"id":"s1"}]}]. Nothing is sent when unbound or when
     * serialization left `json` null.
     */
    public void setGroups(Group[] groups) {
        String json = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStreamWriter osw = new OutputStreamWriter(bos, Charset.defaultCharset());
        JsonWriter jsonWriter = new JsonWriter(osw);
        try {
            jsonWriter.beginArray();
            for (Group group : groups) {
                jsonWriter.beginObject();
                jsonWriter.name("id").value(group.getId());
                jsonWriter.name("name").value(group.getName());
                jsonWriter.name("members").beginArray();
                Student[] students = group.getMembers();
                for (Student student : students) {
                    jsonWriter.beginObject();
                    jsonWriter.name("id").value(student.getId());
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            jsonWriter.flush();
            // Decoding uses the same default charset that `osw` encoded with.
            json = new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                jsonWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (controller != null) {
            if (json != null) {
                try {
                    controller.setGroups(json);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setMiracastStateListener(OnMiracastStateListener listener) {
        toolStateCallback.miracastStateListener = listener;
    }

    /**
     * Passing null here is how `clearSchoolInfo` clears the value.
     */
    public void setSchoolInfo(String school) {
        if (controller != null) {
            try {
                controller.setSchoolInfo(school);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setScreenRecorderStateListener(OnScreenRecorderStateListener listener) {
        screenRecorderStateCallback.screenRecorderStateListener = listener;
    }

    public void setScreenshotResultListener(OnScreenshotResultListener listener) {
        screenshotResultCallback.screenshotResultListener = listener;
    }

    public void setStudentApiAvailableListener(OnStudentApiStateListener listener) {
        studentServiceCallback.studentApiStateListener = listener;
    }

    public void setStudentStateListener(OnStudentStateListener listener) {
        studentStateCallback.studentStateListener = listener;
    }

    public void setStudentToolsStateListener(OnStudentToolsStateListener listener) {
        studentToolsStateCallback.studentToolsStateListener = listener;
    }

    public void setUserInfo(String uid, String username, String nickname) {
        if (controller != null) {
            try {
                controller.setUserInfo(uid, username, nickname);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The remote side must report that it can draw overlays. Only then is the dismiss listener
     * stored and the pen shown. Returns false when unbound, when overlays are not allowed, or when
     * the remote call fails; in the no-overlay case the previous dismiss listener stays in place.
     */
    public boolean showGlobalPen(OnGlobalPenDismissListener listener) {
        if (controller != null) {
            try {
                if (controller.canDrawOverlays()) {
                    globalPenDismissCallback.globalPenDismissListener = listener;
                    controller.showGlobalPen(globalPenDismissCallback);
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the stored application context, so the new-task flags apply; `keep_connection` is true
     * here, whereas `openUrl` sends false.
     */
    public void showMainPage() {
        Context context = getContext();
        if (context != null) {
            showMainPage(context, true);
        }
    }

    /**
     * Does nothing if the context was never set, was cleared by `uninit`, or was collected.
     */
    public void showServerList() {
        Context context = getContext();
        if (context != null) {
            showServerList(context);
        }
    }

    public void shutdownAllStudents() {
        if (controller != null) {
            try {
                controller.shutdownAllStudents();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * `student` must be non-null, since its id is read before the remote call.
     */
    public void startMonitor(Student student) {
        if (controller != null) {
            try {
                controller.startMiracastOneToN(student.getId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startMonitor(String uid) {
        if (controller != null) {
            try {
                controller.startMiracastOneToN(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The recorder callback stub is passed on each start, so events reach the listener from
     * `setScreenRecorderStateListener` at the time each one is dispatched.
     */
    public void startScreenRecorder() {
        if (controller != null) {
            try {
                controller.startScreenRecord(screenRecorderStateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMonitor() {
        if (controller != null) {
            try {
                controller.stopMiracastOneToN();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopScreenRecorder() {
        if (controller != null) {
            try {
                controller.stopScreenRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole teardown runs only when the stored context is still reachable; otherwise the call
     * does nothing. The receiver is unregistered first so a late broadcast cannot rebind. Remote
     * listeners are detached while `controller` is still valid, then local listeners are cleared,
     * the service is unbound and the shared fields are reset.
     */
    public synchronized void uninit() {
        Context context = getContext();
        if (context != null) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            if (controller != null) {
                try {
                    controller.setConnectionStateListener(null);
                    controller.setToolsStateListener(null);
                    controller.setStudentStateListener(null);
                    controller.setStudentServiceListener(null);
                    controller.setStudentToolsStateListener(null);
                    controller.setCustomDataListener(null);
                    controller.setScreenshotResultListener(null);
                    controller.setClassDataListener(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            setConnectionStateListener(null);
            setBlackScreenStateListener(null);
            setMiracastStateListener(null);
            setScreenRecorderStateListener(null);
            setStudentStateListener(null);
            setStudentApiAvailableListener(null);
            setStudentToolsStateListener(null);
            setCustomDataListener(null);
            setScreenshotResultListener(null);
            setClassDataListener(null);
            unbindService(context);
            controller = null;
            sInitListener = null;
            sContext = null;
            isForceDisconnect = false;
        }
    }

    /**
     * Null before `init`, after `uninit`, or once the soft reference has been cleared.
     */
    Context getContext() {
        return sContext != null ? sContext.get() : null;
    }

    /**
     * Binds an explicit component in another package; the binder, or its loss, is reported to this
     * object's `ServiceConnection` methods.
     */
    private void bindService(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.smartclass.teacher.ExternalControlService");
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * `isChecked` becomes the `keep_connection` extra. New-task and clear-task flags are added
     * only for non-Activity contexts; an Activity context launches into the caller's task
     * unchanged.
     */
    private void showMainPage(Context context, boolean isChecked) {
        Intent intent = new Intent();
        intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.smartclass.teacher.MainActivity");
        intent.putExtra("keep_connection", isChecked);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after `openVideo` or `openAudio` in `openUrl`; the launch flags follow the same
     * Activity check as `showMainPage`.
     */
    private void showMediaPlayer(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.ik.MediaPlayerActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public overload for callers holding their own context; a missing target activity is only
     * logged.
     */
    public void showServerList(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.ik.FindServerActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other launchers, this adds `FLAG_ACTIVITY_CLEAR_TOP` always and, for non-Activity
     * contexts, only `FLAG_ACTIVITY_NEW_TASK` without clear-task. The `reply_to` extra names the
     * action the receiver waits for.
     */
    private void startCoreLibrary(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.rentevio.fenvolio.teacher", "com.rentevio.smartclass.teacher.ExternalStartActivity");
        intent.putExtra("reply_to", SDK_MESSAGE_HANDLER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void toggleDesktopLive() {
        if (controller != null) {
            try {
                controller.toggleDesktopLive();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void unbindService(Context context) {
        context.unbindService(this);
    }

    /**
     * Creates the instance on first call, rechecking inside the class lock so concurrent first
     * calls are meant to share one object.
     */
    public static EDevice getInstance() {
        if (device == null) {
            synchronized (EDevice.class) {
                if (device == null) {
                    device = new EDevice();
                }
            }
        }
        return device;
    }

    // 定制的回调实现，用来接收远程服务的回调
    private static class ConnectionStateCallback extends IConnectionStateListener.Stub {
        /**
         * Binder callbacks arrive on binder threads; posting to the main looper runs every
         * listener on the UI thread, in the order the events were posted.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Read when the posted runnable runs, so a listener cleared before a queued event executes
         * does not receive it.
         */
        private OnConnectionStateListener connectionListener;

        @Override
        public void onConnected(final String ip) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onConnected(EDevice.getInstance(), ip);
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(EDevice.getInstance());
                    }
                }
            });
        }
    }

    /**
     * Forwards only black screen and casting changes; the other tool events are accepted and
     * dropped.
     */
    private static class ToolStateCallback extends IToolsStateListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnBlackScreenStateListener blackScreenStateListener;
        private OnMiracastStateListener miracastStateListener;

        @Override
        public void onBlackScreenStateChanged(final boolean active) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blackScreenStateListener != null) {
                        blackScreenStateListener.onBlackScreenStateChanged(EDevice.getInstance(), active);
                    }
                }
            });
        }

        /**
         * Brush, drawing board, glass and spot changes have no public listener and are ignored.
         */
        @Override
        public void onBrushStateChanged(boolean activated) {
        }

        @Override
        public void onDrawingBoardStateChanged(boolean activated) {
        }

        @Override
        public void onGlassStateChanged(boolean activated) {
        }

        @Override
        public void onMiracastStateChanged(final boolean active) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (miracastStateListener != null) {
                        miracastStateListener.onMiracastStateChanged(EDevice.getInstance(), active);
                    }
                }
            });
        }

        @Override
        public void onSpotStateChanged(boolean activated) {
        }
    }

    /**
     * `showGlobalPen` stores the listener here before passing this stub to the remote side.
     */
    private static class GlobalPenDismissCallback extends IGlobalPenDismissListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnGlobalPenDismissListener globalPenDismissListener;

        @Override
        public void onDismiss() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (globalPenDismissListener != null) {
                        globalPenDismissListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Relays the reported image path unchanged to the main thread.
     */
    private static final class ScreenshotResultCallback extends IScreenshotResultListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnScreenshotResultListener screenshotResultListener;

        @Override
        public void onTestStart(final String photoPath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenshotResultListener != null) {
                        screenshotResultListener.onTestStart(photoPath);
                    }
                }
            });
        }
    }

    /**
     * Each of the five recorder events is posted separately, and each rechecks the listener when
     * it runs.
     */
    private static final class ScreenRecorderStateCallback extends IScreenRecorderStateListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnScreenRecorderStateListener screenRecorderStateListener;

        @Override
        public void onRecordCompleted(final String mp4FileName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenRecorderStateListener != null) {
                        screenRecorderStateListener.onRecordCompleted(mp4FileName);
                    }
                }
            });
        }

        @Override
        public void onRecordPause() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenRecorderStateListener != null) {
                        screenRecorderStateListener.onRecordPause();
                    }
                }
            });
        }

        @Override
        public void onRecordResume() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenRecorderStateListener != null) {
                        screenRecorderStateListener.onRecordResume();
                    }
                }
            });
        }

        @Override
        public void onRecordStarted() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenRecorderStateListener != null) {
                        screenRecorderStateListener.onRecordStarted();
                    }
                }
            });
        }

        @Override
        public void onRecordStoped() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (screenRecorderStateListener != null) {
                        screenRecorderStateListener.onRecordStoped();
                    }
                }
            });
        }
    }

    /**
     * Student events arrive as JSON strings and are parsed on the main thread just before
     * dispatch.
     */
    private static final class StudentStateCallback extends IStudentStateListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnStudentStateListener studentStateListener;

        /**
         * Expects an object with string keys id, name and photo and a boolean online, for example
         * {"id":"1","name":"A","photo":"","online":true}. A missing or mistyped key logs the
         * `JSONException` and then throws a `RuntimeException`, which, inside a posted runnable,
         * surfaces on the main thread.
         */
        private static Student string2Student(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Student student = new Student(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("photo"));
                student.setOnline(jsonObject.getBoolean("online"));
                return student;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            throw new RuntimeException("学生数据格式不正确");
        }

        /**
         * Same fields per element: a two-element array yields a `Student[]` of length 2 in the
         * same order. An empty array yields an empty array, and any bad element makes the whole
         * call throw.
         */
        private static Student[] string2Students(String json) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                Student[] result = new Student[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result[i] = new Student(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("photo"));
                    result[i].setOnline(jsonObject.getBoolean("online"));
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            throw new RuntimeException("学生数据格式不正确");
        }

        /**
         * A null payload or a missing listener skips parsing entirely.
         */
        @Override
        public void onLoadStudents(final String studentsData) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentStateListener != null) {
                        if (studentsData != null) {
                            studentStateListener.onLoadStudents(string2Students(studentsData));
                        }
                    }
                }
            });
        }

        @Override
        public void onStudentEnter(final String student) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentStateListener != null) {
                        if (student != null) {
                            studentStateListener.onStudentEnter(string2Student(student));
                        }
                    }
                }
            });
        }

        @Override
        public void onStudentLeave(final String student) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentStateListener != null) {
                        if (student != null) {
                            studentStateListener.onStudentLeave(string2Student(student));
                        }
                    }
                }
            });
        }

        /**
         * The remote state-change event is surfaced as `onStudentInfoChanged`.
         */
        @Override
        public void onStudentStateChanged(final String student) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentStateListener != null) {
                        if (student != null) {
                            studentStateListener.onStudentInfoChanged(string2Student(student));
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a uid is received, so the full student list is fetched from the remote side on the main
     * thread and searched for it.
     */
    private static class CustomDataCallback extends ICustomDataListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnCustomDataListener customDataListener;

        @Override
        public void onDataReceivedFromStudent(final String uid, final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Data is dropped when unbound, when the list is null, or when no student has
                    // that uid; the loop stops at the first match.
                    Student[] students = getInstance().getStudents();
                    if (students != null) {
                        for (final Student student : students) {
                            if (student.getId().equals(uid)) {
                                if (customDataListener != null) {
                                    customDataListener.onCustomDataReceivedFromStudent(student, data);
                                }
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The class data string is passed on unparsed.
     */
    private static class ClassDataCallback extends IClassDataListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnClassDataListener classDataListener;

        @Override
        public void onClassData(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (classDataListener != null) {
                        classDataListener.onClassData(data);
                    }
                }
            });
        }
    }

    /**
     * Carries no payload; listeners must query state themselves after this fires.
     */
    private static final class StudentToolStateCallback extends IStudentToolsStateListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnStudentToolsStateListener studentToolsStateListener;

        @Override
        public void onStudentToolsStateChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentToolsStateListener != null) {
                        studentToolsStateListener.onStudentToolsStateChanged();
                    }
                }
            });
        }
    }

    /**
     * Signals readiness once per remote notification, passing the singleton to the listener.
     */
    private static final class StudentServiceCallback extends IStudentServiceListener.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnStudentApiStateListener studentApiStateListener;

        @Override
        public void onStudentServicePrepared() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (studentApiStateListener != null) {
                        studentApiStateListener.onStudentApiAvailable(EDevice.getInstance());
                    }
                }
            });
        }
    }
}
