/*
 * Holds process-wide static state for the student module: the application reference, default
 * preferences, a main-thread Handler, a system-UID flag, the storage directory name and the
 * binding to RemoteControlService. init fills this state once, and getApp, getPreferences and
 * getHandler return it without checks, so init must run first. The service binding lives in one
 * RemoteDeviceConnection; getRemoteControl returns its current interface, and the listener form
 * binds when needed and delivers the interface either at once or from onServiceConnected. It also
 * creates the document directory and a placeholder file, keeps a persisted device UUID and
 * schedules a delayed process exit.
 */
package com.rentevio.student;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.rentevio.student.utils.FileManager;
import com.rentevio.student.utils.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.UUID;

public final class Config
{
    interface OnRemoteControlListener
    {
        void onConnected(@NonNull IRemoteControl remoteControl);
    }

    /**
     * 启用用户模块
     */
    public static final boolean ENABLE_USER_MODULE = true;
    /**
     * 教师端局域网查询端口
     */
    public static final int SC_QUERY_PORT = 39127;
    /**
     * 教师端服务器端口
     */
    public static final int SC_SERVER_PORT = 39128;
    /**
     * Cached after the first getUUID call.
     */
    private static String uuid;
    private static String filesDirName;
    private static SharedPreferences preferences;
    /**
     * getApp returns null if the soft reference has been cleared.
     */
    private static SoftReference<Application> sApplication;
    private static Handler handler;
    /**
     * Boxed, so isSharedSystemUid throws NullPointerException on unboxing if called before init.
     */
    private static Boolean sharedSystemUid;

    /**
     * A single connection object, so bindService and unbindService always receive the same
     * ServiceConnection instance, which unbinding requires.
     */
    private static final RemoteDeviceConnection connection = new RemoteDeviceConnection();

    private static class RemoteDeviceConnection implements ServiceConnection
    {
        private OnRemoteControlListener listener;
        /**
         * One-shot listener set by getRemoteControl(listener); a later call replaces one that has
         * not fired yet.
         */
        private OnRemoteControlListener pendingListener;
        private IRemoteControl remoteControl;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The direct cast works only when the service runs in this process and returns its own
            // binder object.
            remoteControl = (IRemoteControl) service;

            // Both listeners are notified; pendingListener is cleared before it fires, so it runs once.
            if (listener != null)
            {
                listener.onConnected(remoteControl);
            }

            if (pendingListener != null)
            {
                OnRemoteControlListener pending = pendingListener;
                pendingListener = null;
                pending.onConnected(remoteControl);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Called when the service is lost unexpectedly; getRemoteControl then returns null and
            // isInit becomes false.
            remoteControl = null;
        }
    }

    /**
     * 异步获取遥控连接服务
     */
    static void getRemoteControl(OnRemoteControlListener listener)
    {
        // Stored before the lookup so that a bind started by checkRemoteService delivers to it.
        connection.pendingListener = listener;
        IRemoteControl remoteControl = getRemoteControl();
        if (remoteControl != null)
        {
            // Runs synchronously on the caller's thread when already bound; the listener is not
            // kept as pending.
            connection.pendingListener = null;
            listener.onConnected(remoteControl);
        } else
        {
            // Binds only if still unbound; BIND_AUTO_CREATE creates the service when needed.
            checkRemoteService();
        }
    }

    public static void setOnRemoteControlListener(OnRemoteControlListener listener)
    {
        connection.listener = listener;
    }

    public static void checkRemoteService()
    {
        if (getRemoteControl() == null)
        {
            ContextWrapper context = getApp();
            Intent intent = new Intent(context, RemoteControlService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    static void unbindRemoteService()
    {
        if (getRemoteControl() != null)
        {
            getApp().unbindService(connection);
            // Cleared here because onServiceDisconnected is not called for an explicit unbind.
            connection.remoteControl = null;
        }
    }

    public static IRemoteControl getRemoteControl()
    {
        return connection.remoteControl;
    }

    private static void checkDefaultDir()
    {
        Application app = getApp();
        File appFilesDir = getAppFilesDir();
        File docDir = new File(appFilesDir, "Document");
        if (docDir.exists() || docDir.mkdirs())
        {
            // The placeholder is made only once the Document folder exists, and it goes in the
            // files directory itself, not inside Document.
            FileUtil.createEmptyFileRecursive(app, appFilesDir, ".temp.pdf");
        }
    }

    public static File getAppFilesDir()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // Above M (API 24 and later) the folder sits in the public Documents directory, e.g.
            // Documents/Student after init with "Student"; otherwise it sits at the external
            // storage root, and with no mounted storage it falls back to the internal files
            // directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            {
                File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                return new File(publicDirectory, filesDirName);
            }
            return new File(Environment.getExternalStorageDirectory(), filesDirName);
        } else
        {
            return getApp().getFilesDir();
        }
    }


    public static void init(Application app, @NonNull String name)
    {
        // Only the first call takes effect; later calls with another app or name are ignored.
        if (sApplication == null)
        {
            sApplication = new SoftReference<>(app);
            preferences = PreferenceManager.getDefaultSharedPreferences(app);
            handler = new Handler(Looper.getMainLooper());
            PackageManager packageManager = app.getPackageManager();
            int myUid = Process.myUid();
            String packagesForUid = packageManager.getNameForUid(myUid);
            // True when the name resolved for this UID starts with the system shared-UID prefix,
            // meaning the app shares the system user ID.
            sharedSystemUid = packagesForUid != null && packagesForUid.startsWith("android.uid.system");
            filesDirName = name;
            checkDefaultDir();
        }
    }

    public static boolean isSharedSystemUid()
    {
        return sharedSystemUid;
    }

    public static Application getApp()
    {
        return sApplication.get();
    }

    public static Handler getHandler()
    {
        return handler;
    }

    static void exit()
    {
        IRemoteControl remoteControl = getRemoteControl();
        if (remoteControl != null)
        {
            remoteControl.disconnect();
        }
        Handler handler = getHandler();
        Log.w("3秒后程序退出", getApp().getPackageName());
        // Disconnecting happens at once; unbinding and killing the process are deferred on the
        // main-thread handler by 1500 ms.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                unbindRemoteService();
                Process.killProcess(Process.myPid());
            }
        }, 1500);
    }

    /**
     * 获取唯一ID
     */
    public static String getUUID()
    {
        if (uuid == null)
        {
            // Content that cannot be parsed as a UUID makes fromString throw, which leads to a new
            // one; parsing and reformatting also give the canonical lowercase form.
            uuid = FileUtil.fileToString(FileManager.FILE_UUID);
            try
            {
                // check if uuid is valid
                uuid = UUID.fromString(uuid).toString();
            } catch (Exception ex)
            {
                ex.printStackTrace();
                // 如果没有或无效的uuid，创建一个新的uuid
                uuid = UUID.randomUUID().toString();
                // The new random UUID is written back so later runs reuse it.
                FileUtil.bytes2File(FileManager.FILE_UUID, uuid.getBytes());
            }
        }
        return uuid;
    }

    public static void saveUUID()
    {
        // Nothing is written until getUUID has loaded or created a value.
        if (uuid != null)
        {
            FileUtil.bytes2File(FileManager.FILE_UUID, uuid.getBytes());
        }
    }

    public static SharedPreferences getPreferences()
    {
        return preferences;
    }
}
