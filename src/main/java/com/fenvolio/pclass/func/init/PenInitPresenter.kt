/*
 * Sets up the app's process-wide services and handles app-level events for a PClassPresenterHost.
 * start() runs a fixed sequence: debug logging, a global crash handler, the image cache, the
 * signing key, the SDK folder, the b_2 setup, the pen receiver and two ScreenShareManager
 * listeners, and finally it turns off WebView debugging. Uncaught crashes go from the default
 * handler to the host, and handleUncaughtException turns a throwable into text for ActionLogger.
 * registerPenReceiver and release share one receiver instance.
 */
package com.fenvolio.pclass.func.init

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.webkit.WebView

import app.screen.ScreenShareManager
import app.sign.SignUtils
import com.obvivan.tools.image.load.ImageLoaderHelper
import com.obvivan.tools.util.Logger
import com.obvivan.tools.util.StoragePaths
import com.obvivan.tools.base.util.activity.ActivityStack
import com.fenvolio.pclass.R
import com.fenvolio.pclass.func.init.receiver.DotArrayPenMsgReceiver
import com.fenvolio.pclass.func.start.StartActivity
import com.fenvolio.pclass.session.ActionLogger
import com.fenvolio.pclass.session.SessionManager
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity
import com.fenvolio.pclass.old.redis.RedisService
import com.fenvolio.pclass.old.redis.newbeans.StateEvent
import com.fenvolio.pclass.util.LoginPrefs
import kr.neolab.samplecode.b_2

import java.io.PrintWriter
import java.io.StringWriter

class PenInitPresenter(val context: Context, private val view: PClassPresenterHost) : PClassPresenter {

    /**
     * Created once in init and never replaced, so release unregisters the same object that was
     * registered; any other instance would not be found.
     */
    private var penMsgReceiver: DotArrayPenMsgReceiver

    init {
        view.setPresenter(this)
        penMsgReceiver = DotArrayPenMsgReceiver()
    }

    override fun start() {
        enableDebugLog()

        // Installed before the remaining steps, so an uncaught crash in a later step also reaches
        // the host.
        setCrashHandler()

        initCache()

        initSignKey()

        initSdk()

        initPenSdk()

        registerPenReceiver()

        registerScreenStateListener()

        registerConnectionListener()

        WebView.setWebContentsDebuggingEnabled(false)
    }

    override fun handleState(stateEvent: StateEvent) {
        // 当锁屏，唤醒屏幕
        if (stateEvent.stateInfo.isLock && !LoginPrefs.isValidUserType(context)) {
            // The code gets here only for a locked state with an invalid user type, and nothing
            // happens unless the top activity is an AppBaseActivity that is not resumed.
            val topActivity = ActivityStack.getTopActivity()
            if (topActivity is AppBaseActivity) {
                val isOnResume = topActivity.isResumed
                if (!isOnResume) {
                    // Request code 0 and this action give a matching PendingIntent on every call,
                    // so AlarmManager.set replaces a pending wake-up instead of adding another. It
                    // fires about 100 ms later, and RTC_WAKEUP can wake the device.
                    val intent = android.content.Intent("WAKE_UP")
                    intent.putExtra("type", 0)
                    val pendingIntent =
                        android.app.PendingIntent.getBroadcast(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE)
                    val alarmManager =
                        context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
                    alarmManager.set(
                        android.app.AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 100,
                        pendingIntent
                    )
                }
            }
        }
    }

    override fun handleUncaughtException(thread: Thread?, throwable: Throwable?, type: Int) {

        if (throwable != null) {
            // The top trace is written first, then the loop appends each cause's trace until cause
            // is null. A null throwable saves nothing.
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            throwable.printStackTrace(printWriter)
            var cause = throwable.cause
            while (cause != null) {
                cause.printStackTrace(printWriter)
                cause = cause.cause
            }
            val result = writer.toString()
            printWriter.close()
            // 保存到本地
            ActionLogger.INSTANCE.saveRecordFile(context, result, type)
        }
    }

    override fun onForceExit() {
        val restartIntent = Intent(context, StartActivity::class.java)
        // NEW_TASK allows starting from a Context that is not an Activity. The restart request
        // reaches the system before the service is stopped and the process is killed.
        restartIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP//杀死整个进程后重新启动应用
        context.startActivity(restartIntent)
        context.stopService(Intent(context, RedisService::class.java))//停止redis
        Process.killProcess(Process.myPid())//系统结束该进程
        System.exit(1)
    }

    override fun onOutEvent() {
        // Does nothing when no activity is on the stack.
        val topActivity = ActivityStack.getTopActivity() ?: return
        SessionManager.clearSession(topActivity, true)
    }

    fun initPenSdk() {
        b_2.e(context)
    }

    fun initSignKey() {
        // Reads the key from the sign_key string resource.
        SignUtils.setSignKey(context.resources.getString(R.string.sign_key))
    }

    override fun release() {
        b_2.g(context)
        try {
            // Unregistering a receiver that was never registered, because registerPenReceiver
            // failed, throws IllegalArgumentException. The error is logged here instead of
            // propagating.
            context.unregisterReceiver(penMsgReceiver)
        } catch (e: Exception) {
            Logger.logError("${PenInitPresenter::class.java}- $e")
        }
    }

    fun setCrashHandler() {
        // 设置全局的异常处理器
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // On other threads the error only goes to the host. That thread ends and the process keeps
        // running.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            view.uncaughtException(thread, throwable)
            // A dead main thread leaves the app frozen, so that crash goes on to the system's
            // handler, which ends the process.
            if (thread === Looper.getMainLooper().thread) {
                previousHandler?.uncaughtException(thread, throwable)
            }
        }
    }

    fun initSdk() {
        StoragePaths.setAppFolder(context.resources.getString(R.string.sdk_folder))
    }

    fun initCache() {
        val imageLoaderHelper = ImageLoaderHelper.getInstance()
        imageLoaderHelper.init(context)
        imageLoaderHelper.setUseDiskCache(true)
        // Disk size is 200 * 1024 = 204800 and memory 5 * 1024 = 5120, in the helper's own units.
        // init runs before the setters.
        imageLoaderHelper.setDiskCacheSize(200 * 1024)
        imageLoaderHelper.setUseMemoryCache(true)
        imageLoaderHelper.setMemoryCacheSize(5 * 1024)
        imageLoaderHelper.setSampleSize(5)
    }

    fun enableDebugLog() {
        Logger.debugEnabled = true
    }

    /**
     * 注册点阵笔广播监听
     */
    fun registerPenReceiver() {
        try {
            // One receiver covers six actions. If registration throws, start() goes on and the
            // receiver stays unregistered.
            val intentFilter = IntentFilter("action_pen_message")
            intentFilter.addAction("action_pen_dot")
            intentFilter.addAction("action_offline_strokes")
            intentFilter.addAction("write_page_changed")
            intentFilter.addAction("symbol_action")
            intentFilter.addAction("firmware_update")
            context.registerReceiver(penMsgReceiver, intentFilter)
        } catch (e: Exception) {
            Logger.logError("${PenInitPresenter::class.java}- $e")
        }
    }

    fun registerScreenStateListener() {
        // Each listener is built around this presenter and set on the shared ScreenShareManager
        // instance.
        ScreenShareManager.instance.setStudentEventListener2(ScreenStateListener(this))
    }

    fun registerConnectionListener() {
        ScreenShareManager.instance.setScreenEventListener(ZrtConnectionListener(this))
    }

}
