/*
 * Acts as the student-side singleton front end to the bound remote-control service that Config
 * holds. init binds the service, registers this object for its state, custom-data and event
 * callbacks, and then checks storage and overlay permissions. Incoming service callbacks are
 * relayed to whichever app listener is currently set, and each is skipped when that listener is
 * null. Most public operations look up the service through Config first and do nothing or return
 * false while it is unbound. User-info methods store data through WebAPI and disconnect when the
 * user changes or logs out, while system requests go through the static SystemActionProxy to one
 * app-supplied listener.
 */
package com.rentevio.student;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.rentevio.student.utils.WebAPI;

@SuppressWarnings({"unused"})
public final class CDevice implements OnClientStateListener, com.rentevio.student.OnCustomDataListener,
        com.rentevio.student.OnClientEventListener
{
    /**
     * 公共主讲课程ID
     */
    public final static String PUBLIC_CLASS_ID = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";
    // Created lazily by getInstance and null until its first call.
    private static CDevice device;
    // The app listeners are plain fields with no locking; each relay method reads the one current
    // at call time, so setting a field to null simply stops forwarding.
    private OnConnectionStateListener connectionListener;
    private OnCustomDataListener customDataListener;
    private OnClientEventListener clientEventListener;
    // Held so the bind callback in init can reach it; uninit clears it, so a bind that completes
    // later does not report success to it.
    private OnInitListener initListener;


    /**
     * 系统相关回调
     */
    public static final SystemActionCallback SystemActionProxy = new SystemActionCallback();

    @SuppressWarnings("WeakerAccess")
    public interface OnConnectionStateListener
    {
        /**
         * 在线
         */
        void onConnected(@NonNull CDevice device);

        /**
         * 离线
         */
        void onDisconnected(@NonNull CDevice device);
    }

    public interface OnInitListener
    {
        /**
         * 实例化成功
         */
        void onInitSuccessful(@NonNull CDevice device);
    }

    // Receives only the data payload; the command string the service passes to
    // onCustomDataReceived is dropped.
    public interface OnCustomDataListener
    {
        void onCustomDataReceivedFromTeacher(String data);
    }

    public interface OnClientEventListener
    {
        /**
         * 开始广播
         */
        void onScreenBroadcastOpened(@NonNull CDevice device);

        /**
         * 停止广播
         */
        void onScreenBroadcastClosed(@NonNull CDevice device);

        /**
         * 呼叫学生端
         */
        void onCall(@NonNull CDevice device);
    }

    // Implemented by the host app to carry out system-level requests, which arrive only through
    // SystemActionProxy.
    public interface OnSystemActionListener
    {
        void onRequestAddNetworkAccessWhiteList(String allows);

        void onRequestStatusBar(boolean show);

        void onRequestNavigationBar(boolean show, boolean transparent, boolean dark);

        void onRequestShutdown();
    }

    // Private, so instances come only from getInstance.
    private CDevice()
    {
    }

    // Forwards each request to the single registered listener and drops it silently when none is
    // set.
    @SuppressWarnings("Unused")
    public static class SystemActionCallback
    {
        private OnSystemActionListener systemActionListener;

        /**
         * Package-private, so only code in this package can ask for whitelist additions; the
         * allows string is passed through unchanged.
         */
        void requestAddNetworkAccessWhiteList(String allows)
        {
            if (systemActionListener != null)
            {
                systemActionListener.onRequestAddNetworkAccessWhiteList(allows);
            }
        }

        /**
         * 显示或隐藏状态栏
         */
        public void requestStatusBar(boolean show)
        {
            if (systemActionListener != null)
            {
                systemActionListener.onRequestStatusBar(show);
            }
        }

        /**
         * 显示或隐藏导航栏
         *
         * @param show        是否显示
         * @param transparent 是否使用透明栏
         * @param dark        亮色模式
         */
        public void requestNavigationBar(boolean show, boolean transparent, boolean dark)
        {
            if (systemActionListener != null)
            {
                systemActionListener.onRequestNavigationBar(show, transparent, dark);
            }
        }

        public void requestShutdown()
        {
            if (systemActionListener != null)
            {
                systemActionListener.onRequestShutdown();
            }
        }
    }

    // Double-checked locking: the outer null test skips the class lock once the instance exists,
    // and the inner test stops two threads that both saw null from creating two instances.
    public static CDevice getInstance()
    {
        if (device == null)
        {
            synchronized (CDevice.class)
            {
                if (device == null)
                {
                    device = new CDevice();
                }
            }
        }
        return device;
    }

    private Context getContext()
    {
        // Requires Config.init to have run, since Config.getApp reads the application reference
        // stored there.
        return Config.getApp();
    }

    /**
     * 检查App需要的权限
     */
    private void checkAppPermissions()
    {
        Context context = getContext();
        boolean external = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Overlay permission is a runtime grant only from Android M (API 23), so earlier versions
        // count as granted.
        boolean window = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        // Immersive mode is requested only when both permissions hold; otherwise the permission
        // activity is opened instead.
        if (external && window)
        {
            ImmersiveActivity.requestImmersivePermission();
        } else // 跳转到权限申请页
        {
            Intent intent = new Intent(context, ExternalRequestPermissions.class);
            // NEW_TASK is needed because the context is the Application rather than an Activity;
            // SINGLE_TOP avoids a second copy when that activity is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 初始化
     * 请在使用前调用此方法，此方法应该在 Application 中调用
     */
    public synchronized void init(Application app, OnInitListener listener)
    {
        initListener = listener;
        // Config.init acts only on its first call, so a repeated init keeps the first application
        // and directory name.
        Config.init(app, "Student");
        // If the service is already bound, this callback runs at once on the calling thread;
        // otherwise it runs when binding completes.
        Config.getRemoteControl(new Config.OnRemoteControlListener()
        {
            @Override
            public void onConnected(@NonNull IRemoteControl remoteControl)
            {
                // 初始化成功
                if (initListener != null)
                {
                    initListener.onInitSuccessful(CDevice.this);
                }
                // Callbacks are registered only after the init listener has run, each time the
                // service connects.
                remoteControl.addOnClientStateListener2(CDevice.this);
                remoteControl.setOnCustomDataListener(CDevice.this);
                remoteControl.setOnClientEventListener(CDevice.this);
                // The permission check runs after each successful bind callback, not when init is
                // called.
                checkAppPermissions();
            }
        });
    }

    /**
     * 反初始化
     */
    public synchronized void uninit()
    {
        // 清理回调
        setConnectionStateLisener(null);
        setClientEventListener(null);
        setCustomDataListener(null);
        setSystemActionListener(null);
        initListener = null;
        // 断开并解绑远程服务
        IRemoteControl remoteControl = Config.getRemoteControl();
        // The listeners on this object were cleared above, so any offline callback that arrives
        // during or after this disconnect is not forwarded to the app.
        if (remoteControl != null)
        {
            remoteControl.disconnect();
            remoteControl.removeOnClientStateListener(this);
            remoteControl.setOnCustomDataListener(null);
            remoteControl.setOnClientEventListener(null);
        }
        // Unbinds only if still bound and nulls Config's reference, so isInit reports false
        // afterwards.
        Config.unbindRemoteService();
    }

    public synchronized boolean isInit()
    {
        // True means the service is bound at this moment, not that init was called; it turns false
        // again if the service disconnects or is unbound.
        return Config.getRemoteControl() != null;
    }

    /**
     * 设置联机状态监听器
     */
    public void setConnectionStateLisener(OnConnectionStateListener listener)
    {
        connectionListener = listener;
    }

    /**
     * 设置服务端状态事件监听器
     */
    public void setClientEventListener(OnClientEventListener listener)
    {
        clientEventListener = listener;
    }


    public void setSystemActionListener(OnSystemActionListener listener)
    {
        // Writes the listener of the static proxy, so it applies no matter which instance calls
        // it.
        SystemActionProxy.systemActionListener = listener;
    }

    /**
     * 设置自定义数据监听器
     */
    public void setCustomDataListener(OnCustomDataListener listener)
    {
        customDataListener = listener;
    }

    /**
     * 是否与服务端连接
     */
    public boolean isConnected()
    {
        IRemoteControl remoteControl = Config.getRemoteControl();
        // False both when the service is unbound and when it is bound but offline.
        return remoteControl != null && remoteControl.isOnline();
    }

    /**
     * 桌面直播是否已激活
     */
    public boolean isDesktopLiveActivated()
    {
        IRemoteControl remoteControl = Config.getRemoteControl();
        return remoteControl != null && remoteControl.isDesktopLiveActivated();
    }

    /**
     * 连接到服务端
     *
     * @param host 服务端IP地址
     */
    public void connect(@NonNull String host)
    {
        IRemoteControl remoteControl = Config.getRemoteControl();
        if (remoteControl != null)
        {
            // Ignored silently while the service is unbound; the caller gets no error.
            remoteControl.connect(host);
        }
    }

    public void disconnect()
    {
        IRemoteControl remoteControl = Config.getRemoteControl();
        if (remoteControl != null)
        {
            remoteControl.disconnect();
        }
    }

    /**
     * 发送自定义数据
     */
    public boolean sendCustomDataToTeacher(@NonNull String data)
    {
        IRemoteControl remoteControl = Config.getRemoteControl();
        // False when unbound, otherwise whatever the service reports for the send.
        return remoteControl != null && remoteControl.sendCustomDataToTeacher(data);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(@NonNull String userId, @NonNull String userName, String hdPhoto,
                            @NonNull String orgId, String classId)
    {
        if (isInit())
        {
            WebAPI webAPI = WebAPI.getInstance();

            // The previous ID must be read before setExternalUserInfo overwrites it.
            String originUserID = webAPI.getUserID();
            webAPI.setExternalUserInfo(userId, userName, hdPhoto, orgId, classId);
            // Example: a previous ID of null or "a" with a new ID of "b" gives reconnect true; the
            // same ID "b" again leaves the connection alone.
            boolean reconnect = (originUserID == null || !originUserID.equals(userId));

            if (reconnect)
            {
                Log.d("CDevice", "切换用户...");
                // 重置设备数据
                IRemoteControl remoteControl = Config.getRemoteControl();
                if (remoteControl != null)
                {
                    Log.d("CDevice", "断开连接，重新连接");
                    // This method only disconnects and issues no connect itself.
                    remoteControl.disconnect();
                }
            }
        }
    }

    /**
     * 修改用户名，在线时通知服务端
     */
    public void changeUserName(String alias)
    {
        if (isInit())
        {
            WebAPI webAPI = WebAPI.getInstance();
            // Does nothing when no user ID has been set.
            if (webAPI.getUserID() != null)
            {
                webAPI.setAlias(alias).save();
                IRemoteControl remoteControl = Config.getRemoteControl();
                if (remoteControl != null && remoteControl.isOnline())
                {
                    remoteControl.notifyUserInfoChanged();
                }
            }
        }
    }

    /**
     * 修改用户头像，在线时通知服务端
     */
    public void changeUserPhoto(String photo)
    {
        if (isInit())
        {
            WebAPI webAPI = WebAPI.getInstance();
            if (webAPI.getUserID() != null)
            {
                webAPI.setPhoto(photo).save();
            }
            // Unlike changeUserName, the online notification here is sent even when no user ID is
            // set.
            IRemoteControl remoteControl = Config.getRemoteControl();
            if (remoteControl != null && remoteControl.isOnline())
            {
                remoteControl.notifyUserInfoChanged();
            }
        }
    }

    /**
     * 清除用户信息并断开连接
     */
    public void clearUserInfo()
    {
        if (isInit())
        {
            WebAPI.getInstance().clear();
            IRemoteControl remoteControl = Config.getRemoteControl();
            if (remoteControl != null)
            {
                remoteControl.disconnect();
            }
        }
    }

    /**
     * 是否已经设置用户信息
     */
    public boolean isSetUserInfo()
    {
        return isInit() && WebAPI.getInstance().getUserID() != null;
    }

    /**
     * 是否已经登录
     */
    public boolean isLogin()
    {
        return isInit() && WebAPI.getInstance().isLogin();
    }

    /**
     * 学生端登录
     */
    public boolean login()
    {
        if (isInit())
        {
            // Login is only a saved flag: it needs a user ID but contacts no server here.
            if (isSetUserInfo())
            {
                WebAPI.getInstance().setLogin(true).save();
                return true;
            } else
            {
                Context context = getContext();
                // Toasts need a thread with a Looper, so this branch expects to run on the main
                // thread.
                Toast.makeText(context, "请先设置用户信息", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * 学生端登出，登出时会自动断开与教师端的连接
     */
    public boolean logout()
    {
        if (isInit())
        {
            // The flag is saved even if the service has gone; the method returns true whenever
            // initialized.
            WebAPI.getInstance().setLogin(false).save();
            IRemoteControl remoteControl = Config.getRemoteControl();
            if (remoteControl != null)
            {
                remoteControl.disconnect();
            }
            return true;
        }
        return false;
    }

    // The service argument is not passed on; the app listener receives this object instead.
    @Override
    public void online(IRemoteControl remoteService)
    {
        if (connectionListener != null)
        {
            connectionListener.onConnected(this);
        }
    }

    @Override
    public void offline(IRemoteControl remoteService)
    {
        if (connectionListener != null)
        {
            connectionListener.onDisconnected(this);
        }
    }

    // User-info updates from the service are ignored.
    @Override
    public void onUpdateInfo(String username, String hdPhoto, String alias, String command)
    {
    }

    @Override
    public void onCustomDataReceived(String command, String data)
    {
        if (customDataListener != null)
        {
            customDataListener.onCustomDataReceivedFromTeacher(data);
        }
    }

    // Event relays pass this object to the app listener and are dropped when none is set.
    @Override
    public void onScreenBroadcastOpened()
    {
        if (clientEventListener != null)
        {
            clientEventListener.onScreenBroadcastOpened(this);
        }
    }

    @Override
    public void onScreenBroadcastClosed()
    {
        if (clientEventListener != null)
        {
            clientEventListener.onScreenBroadcastClosed(this);
        }
    }

    @Override
    public void onCall()
    {
        if (clientEventListener != null)
        {
            clientEventListener.onCall(this);
        }
    }

}
