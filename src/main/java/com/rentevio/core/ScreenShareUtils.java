/*
 * Wraps the EDevice teacher SDK and the CDevice student SDK behind one lazily created singleton.
 * openScreenSyn parses teacher, student and group JSON into fields and sets syncOpened;
 * closeScreenSyn clears them. syncState reads syncOpened to either register this object as
 * EDevice's listener and push user and class data, or unregister and reset the session. The
 * EDevice and CDevice callbacks implemented here relay events to the OnScreenEventListener or
 * OnStudentEventListener the caller set. Opening a teacher session first leaves the student side
 * through exitScreenShare, and joinScreenShare first closes the teacher session.
 */
package com.rentevio.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.rentevio.student.CDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenShareUtils implements EDevice.OnInitListener,
        EDevice.OnConnectionStateListener, EDevice.OnStudentApiStateListener,
        EDevice.OnScreenshotResultListener, EDevice.OnClassDataListener,
        EDevice.OnStudentToolsStateListener, CDevice.OnConnectionStateListener,
        CDevice.OnClientEventListener {
    private static final String TAG = "ScreenShareUtils";

    // 文件格式定义
    public static final int FILE_TYPE_PPT = 1;
    /**
     * Codes accepted by lookFileByUrl's fileType. FILE_TYPE_PPT has no case of its own and takes
     * the default branch there, as does any unknown value.
     */
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_VIDEO = 3;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ScreenShareUtils instance;

    private OnPreparedListener preparedListener;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two racing threads from each building one.
     */
    public static ScreenShareUtils getInstance() {
        if (instance == null) {
            synchronized (EDevice.class) {
                if (instance == null) {
                    instance = new ScreenShareUtils();
                }
            }
        }
        return instance;
    }

    private ScreenShareUtils() {
    }

    /**
     * SDK准备完毕事件接口
     */
    public interface OnPreparedListener {
        void onPrepared(final ScreenShareUtils screenSyn);
    }

    /**
     * 事件接口
     */
    public interface OnScreenEventListener {
        /**
         * 连接到服务器
         */
        void onConnect();

        /**
         * 与服务器断开连接
         */
        void onDisconnect();

        /**
         * 发生错误
         * @param e 异常对象
         */
        void onError(Exception e);

        void onScreenBroadcastOpened();

        void onScreenBroadcastClosed();

        void onTestStart(Bitmap image);

        void onClassData(String data);
    }

    // 屏幕同步状态
    private boolean syncOpened;
    // 是否允许屏幕同步和学生监看
    private boolean canShare;

    /**
     * Set by openScreenSyn and nulled by closeScreenSyn. syncUserClassInfo pushes them to EDevice
     * on connect and when the student API becomes available.
     */
    private String schoolId, classroomId;
    private String teacherId, teacherName, teacherPhoto;

    /**
     * Stay null when the JSON is missing, empty, "[]" or fails to parse. setGroups is then
     * skipped, but setClassInfo still receives a null students array.
     */
    private Student[] students;
    private Group[] groups;

    /**
     * Last known desktop-live state, seeded in syncState, so that onStudentToolsStateChanged
     * reports only real open/close transitions.
     */
    private boolean desktopLiveActivated;

    /**
     * Brings EDevice in line with syncOpened. Callers change the fields first and then call this:
     * openScreenSyn when the SDK is already initialised, onInitSuccessful after a fresh init, and
     * closeScreenSyn after clearing.
     */
    private void syncState() {
        EDevice sdk = EDevice.getInstance();
        // Open: register every EDevice listener this class relays. If already connected, push user
        // and class data now; otherwise onStudentApiAvailable pushes it later.
        if (syncOpened) {
            desktopLiveActivated = sdk.isDesktopLiveActivated();
            sdk.setStudentApiAvailableListener(this);
            sdk.setScreenshotResultListener(this);
            sdk.setClassDataListener(this);
            sdk.setStudentToolsStateListener(this);
            if (sdk.isConnected()) {
                syncUserClassInfo(sdk);
            } else {
                // After a forced disconnect the main page is not reopened, so a restored session
                // does not bring it back to the front.
                if (sdk.isForceDisconnect()) {
                    Log.i(TAG, "用户强行停止后，恢复时不打开主页");
                } else {
                    sdk.showMainPage();
                }
            }
        } else {
            // Closed: detach the listeners before clearing user, class and session data, so no
            // callback arrives for the data being removed.
            sdk.setStudentApiAvailableListener(null);
            sdk.setScreenshotResultListener(null);
            sdk.setClassDataListener(null);
            sdk.setStudentToolsStateListener(null);
            sdk.clearUserInfo();
            sdk.clearClassInfo();
            sdk.resetSession();
        }
    }

    /**
     * The school id is always sent. With canShare false only the teacher is sent and class info is
     * cleared. With canShare true but the student API unavailable, canShare() is false, so nothing
     * beyond the school id is sent.
     */
    private void syncUserClassInfo(EDevice sdk) {
        sdk.setSchoolInfo(schoolId);
        if (!canShare) {
            sdk.setUserInfo(teacherId, teacherName, teacherPhoto);
            sdk.clearClassInfo();
            Log.d(TAG, "平台设置了禁用学生控制功能");
        } else if (canShare()) {
            sdk.setUserInfo(teacherId, teacherName, teacherPhoto);
            Log.d(TAG, "同步老师信息到服务端");

            // classroomId is passed as both arguments to setClassInfo.
            sdk.setClassInfo(classroomId, classroomId, students);
            Log.d(TAG, "同步班级信息到服务端");

            if (groups != null) {
                sdk.setGroups(groups);
                Log.d(TAG, "同步分组信息到服务端");
            }
        }
    }

    /**
     * 正式开启屏幕同步
     */
    public void openScreenSyn(final Context context, final String schoolId, final String classroomId,
                               final boolean canShare, final String tchJson, final String stuJson) {
        // Same as the seven-argument form with no group JSON, so groups stays null.
        openScreenSyn(context, schoolId, classroomId, canShare, tchJson, stuJson, null);
    }

    /**
     * 老师端初始化
     *
     * @param classroomId 班级id
     */
    public void openScreenSyn(final Context context, final String schoolId, final String classroomId,
                              final boolean canShare, final String tchJson, final String stuJson, String grpJson) {
        // Leaves any student session first, so the device acts only as teacher.
        exitScreenShare();

        // These are set before parsing. A parse error returns early with them updated but
        // syncOpened unchanged, so no state is pushed to the SDK.
        this.canShare = canShare;
        this.schoolId = schoolId;
        this.classroomId = classroomId;

        // Cleared so data from the previous class never carries over when the new JSON omits
        // students or groups.
        students = null;
        groups = null;

        // 老师信息
        try {
            // getString throws on any missing key. For example, {"tchId":"1","tchName":"A"}
            // without "tchPhoto" shows the toast and returns before the students are parsed.
            JSONObject tchObj = new JSONObject(tchJson);
            teacherId = tchObj.getString("tchId");
            teacherName = tchObj.getString("tchName");
            teacherPhoto = tchObj.getString("tchPhoto");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "解析老师信息出错", Toast.LENGTH_SHORT).show();
            return;
        }

        // Null or empty stuJson is allowed and simply leaves students null. A failure on any one
        // entry discards the whole array.
        if (stuJson != null && stuJson.length() > 0) {
            try {
                // 学生信息
                final JSONArray stuArray = new JSONArray(stuJson);
                if (stuArray.length() > 0) {
                    // 解析学生信息
                    students = new Student[stuArray.length()];
                    for (int i = 0; i < stuArray.length(); ++i) {
                        final JSONObject stuObj = stuArray.getJSONObject(i);
                        students[i] = new Student(stuObj.getString("stuId"),
                                stuObj.getString("stuName"), stuObj.getString("stuPhoto"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "解析学生信息出错", Toast.LENGTH_SHORT).show();
                students = null;
                return;
            }
        }

        // Each group object needs "groupId", "groupName" and a "stuList" array. An empty stuList
        // gives a zero-length Student array rather than an error.
        if (grpJson != null && grpJson.length() > 0) {
            try {
                // 分组信息
                final JSONArray grpArray = new JSONArray(grpJson);
                if (grpArray.length() > 0) {
                    // 解析分组
                    groups = new Group[grpArray.length()];
                    for (int i = 0; i < grpArray.length(); ++i) {
                        final JSONObject grpObj = grpArray.getJSONObject(i);

                        // 解析组员
                        final JSONArray stuArray = grpObj.getJSONArray("stuList");
                        final Student[] stuList = new Student[stuArray.length()];
                        for (int j = 0; j < stuList.length; j++) {
                            final JSONObject stuObj = stuArray.getJSONObject(j);
                            stuList[j] = new Student(stuObj.getString("stuId"),
                                    stuObj.getString("stuName"), stuObj.getString("stuPhoto"));
                        }

                        groups[i] = new Group(grpObj.getString("groupId"),
                                grpObj.getString("groupName"), stuList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "解析分组信息出错", Toast.LENGTH_SHORT).show();
                groups = null;
                return;
            }
        }

        // Set only after all parsing succeeds. syncState and onInitSuccessful depend on it.
        syncOpened = true;

        final EDevice sdk = EDevice.getInstance();
        // The first open triggers init, and onInitSuccessful then runs syncState because
        // syncOpened is already true. The current preparedListener is passed so an earlier
        // init(context, listener) choice is kept.
        if (!sdk.isInit()) {
            init(context, preparedListener);
        } else {
            // 如果需要更新，暂不恢复状态
            if (sdk.checkUpdate()) {
                // While checkUpdate reports an update, state is not restored here.
                Log.w(TAG, "更新爱学派助手");
            } else {
                syncState();
            }
        }
    }

    public boolean canShare() {
        // Sharing needs both the platform permission from openScreenSyn and EDevice reporting the
        // student API available. Every monitor and broadcast action is gated on this.
        return this.canShare && EDevice.getInstance().isStudentApiAvailable();
    }

    public String getServerIp() {
        return EDevice.getInstance().getServerIp();
    }

    public Student[] getStudents() {
        // Reads the student list EDevice holds, not the array parsed in openScreenSyn.
        return EDevice.getInstance().getStudents();
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public void init(final Context context) {
        this.init(context, null);
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public void init(final Context context, OnPreparedListener listener) {
        // Replaces any earlier listener, so init(context) clears it to null.
        preparedListener = listener;
        EDevice.getInstance().init(context, this);
    }

    /**
     * 舞台是否已经接通
     */
    public boolean isConnect() {
        return EDevice.getInstance().isConnected();
    }

    /**
     * 舞台是否使用微投
     */
    public boolean isMiracast() {
        return EDevice.getInstance().isMiracastActivated();
    }

    /**
     * 舞台同步器是否已经开启
     */
    public boolean isScreenSynOpened() {
        return syncOpened;
    }

    /**
     * 舞台是否正在屏幕广播
     */
    public boolean isShared() {
        return EDevice.getInstance().isDesktopLiveActivated();
    }

    public boolean isStudentConnect() {
        return CDevice.getInstance().isConnected();
    }

    public boolean isStudentShared() {
        return CDevice.getInstance().isDesktopLiveActivated();
    }

    public void lookFileByUrl(final Context context, final String path, final String name,
                              final int fileType) {
        // Audio and video map straight to EDevice types. Everything else opens as a document and
        // also closes Miracast.
        switch (fileType) {
            case FILE_TYPE_AUDIO:
                EDevice.getInstance().openUrl(context, path, name, EDevice.FileType.AUDIO);
                break;

            case FILE_TYPE_VIDEO:
                EDevice.getInstance().openUrl(context, path, name, EDevice.FileType.VIDEO);
                break;

            default:
                EDevice.getInstance().openUrl(context, path, name, EDevice.FileType.DOCUMENT);
                EDevice.getInstance().closeMiracast();
                break;
        }
    }

    /**
     * 查看指定学生的屏幕
     */
    public void lookScreenByStuId(final Context context, final String stuId) {
        if (canShare()) {
            final EDevice ed = EDevice.getInstance();
            if (ed.isMonitorActivated()) {
                // The new monitor starts 250 ms after stopMonitor on the main looper rather than
                // straight after it. Without a running monitor it starts at once.
                ed.stopMonitor();
                // 稍微延迟一点再开始监看
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ed.startMonitor(stuId);
                    }
                }, 250);
            } else {
                ed.startMonitor(stuId);
            }
        } else {
            Toast.makeText(context, "没有广播权限", Toast.LENGTH_SHORT).show();
        }
    }

    /*---------------------------------事件和状态同步[START]----------------------------------*/
    private OnScreenEventListener screenEventListener;

    public void setListener(final OnScreenEventListener listener) {
        screenEventListener = listener;
    }

    @Override
    public void onInitSuccessful(EDevice device) {
        Log.i(TAG, "教师端SDK初始化成功");

        // The connection listener is registered here rather than in syncState, so connect and
        // disconnect events arrive whether or not sync is open.
        device.setConnectionStateListener(this);

        // 如果有恢复状态，优先完成状态恢复
        if (syncOpened) {
            // State is restored before onPrepared runs, so the prepared callback sees user and
            // class data already pushed.
            syncState();
        }

        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }

        // Replays the current connection state, because a connect that happened before this
        // listener was attached produced no onConnect.
        if (screenEventListener != null) {
            Log.i(TAG, "恢复连接状态");
            if (device.isConnected()) {
                screenEventListener.onConnect();
            } else {
                screenEventListener.onDisconnect();
            }
        }
    }

    @Override
    public boolean onInstallCoreLibrary(String path) {
        return false;
    }

    @Override
    public void onInitFailure(EDevice device) {
        Log.e(TAG, "如果初始化失败，说明我的sdk有bug");
        Toast.makeText(device.getContext(), "初始化失败，请反馈给开发人员修复问题", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnected(EDevice device, String serverIP) {
        Log.d(TAG, "教师端已连接到服务端");
        if (screenEventListener != null) {
            screenEventListener.onConnect();
        }
    }

    @Override
    public void onDisconnected(EDevice device) {
        Log.d(TAG, "教师端与服务端断开连接");
        if (screenEventListener != null) {
            screenEventListener.onDisconnect();
        }
    }

    @Override
    public void onStudentApiAvailable(EDevice device) {
        // 恢复时重新设置一次学校和用户信息
        syncUserClassInfo(device);
    }

    @Override
    public void onStudentToolsStateChanged() {
        Log.d("屏幕广播状态", String.valueOf(EDevice.getInstance().isDesktopLiveActivated()));
        Log.d("监看学生状态", String.valueOf(EDevice.getInstance().isMonitorActivated()));

        // 监听到屏幕状态发生变化
        final boolean opend = EDevice.getInstance().isDesktopLiveActivated();
        // Compares with the cached flag, so repeated tool-state callbacks with no broadcast change
        // fire nothing.
        if (desktopLiveActivated != opend) {
            desktopLiveActivated = opend;
            Log.d("监听到屏幕广播状态发生变化", opend ? "已开启屏幕广播" : "已关闭屏幕广播");
            if (screenEventListener != null) {
                if (opend) {
                    screenEventListener.onScreenBroadcastOpened();
                } else {
                    screenEventListener.onScreenBroadcastClosed();
                }
            }
        }
    }

    @Override
    public void onTestStart(String imagePath) {
        Log.d(TAG, "开始出题：" + imagePath);
        // The image is decoded from the given path. A null bitmap, such as from an unreadable
        // path, suppresses onTestStart entirely.
        final Bitmap image = BitmapFactory.decodeFile(imagePath);
        if (screenEventListener != null && image != null) {
            screenEventListener.onTestStart(image);
        }
    }

    @Override
    public void onClassData(String data) {
        Log.d(TAG, "数据采集" + data);
        if (screenEventListener != null) {
            screenEventListener.onClassData(data);
        }
    }

    /*---------------------------------事件和状态同步[ END]----------------------------------*/

    /*---------------------------------老师端方法[START]----------------------------------*/

    /**
     * 关闭屏幕同步
     */
    public void closeScreenSyn(final Context context) {
        // Clear everything first so syncState takes its closing branch and canShare() returns
        // false from now on.
        syncOpened = false;
        canShare = false;

        schoolId = null;
        classroomId = null;
        teacherId = null;
        teacherName = null;
        teacherPhoto = null;
        students = null;
        groups = null;

        syncState();

        // Disconnects 500 ms later on the main looper, after syncState has already cleared the
        // session, and only if still connected.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final EDevice sdk = EDevice.getInstance();
                if (sdk.isConnected()) {
                    sdk.disconnect();
                }
            }
        }, 500);
    }

    /**
     * 关闭屏幕广播
     */
    public void closeScreenShare(final Context context) {
        // Does nothing silently without permission, unlike openScreenShare, which shows a toast.
        if (canShare()) {
            EDevice.getInstance().closeDesktopLive();
        }
    }

    /*---------------------------------老师端方法[ END]----------------------------------*/

    /*---------------------------------学生端方法[START]----------------------------------*/

    private OnStudentEventListener studentEventListener;

    public void setStudentEventListener(OnStudentEventListener listener) {
        studentEventListener = listener;
    }

    public void setStudentStateListener(OnStudentStateListener listener) {
        EDevice.getInstance().setStudentStateListener(listener);
    }

    public void exitScreenShare() {
        final CDevice cd = CDevice.getInstance();
        // A connected device only logs out, and onDisconnected uninitialises it once it is no
        // longer logged in. A device that is initialised but not connected is logged out and
        // uninitialised here directly.
        if (cd.isConnected()) {
            cd.logout();
        } else if (cd.isInit()) {
            cd.logout();
            cd.uninit();
            Log.i(TAG, "学生端SDK已卸载");
        }
    }

    public void joinScreenShare(Application context, String classroomId, String stuJson) {
        // Ends any teacher session first, so the device acts only as student.
        closeScreenSyn(context);

        // 学生信息
        try {
            final JSONObject stuObj = new JSONObject(stuJson);
            final String stuId = stuObj.getString("stuId");
            final String stuName = stuObj.getString("stuName");
            final String stuPhoto = stuObj.getString("stuPhoto");
            // CDevice listeners and user info are applied inside onInitSuccessful, so they are set
            // only after the student SDK is ready. A JSON error means init is never called.
            CDevice.getInstance().init(context, new CDevice.OnInitListener() {

                @Override
                public void onInitSuccessful(CDevice device) {
                    Log.i(TAG, "学生端SDK初始化成功");

                    device.setConnectionStateLisener(ScreenShareUtils.this);
                    device.setClientEventListener(ScreenShareUtils.this);

                    // classroomId fills both class arguments, matching setClassInfo on the teacher
                    // side.
                    device.setUserInfo(stuId, stuName, stuPhoto, classroomId, classroomId);
                    if (device.login()) {
                        Log.i(TAG, String.format("%s【%s】已经加入班级：%s", stuName,
                                stuId, classroomId));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "解析学生信息出错", Toast.LENGTH_SHORT).show();
        }
    }

    public void openScreenShare(Context context) {
        if (canShare()) {
            final EDevice ed = EDevice.getInstance();
            // A running monitor is stopped before the desktop broadcast opens.
            if (ed.isMonitorActivated()) {
                ed.stopMonitor();
            }
            ed.openDesktopLive();
        } else {
            Toast.makeText(context, "没有广播权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 连接服务器
     */
    public void studentConnect(String serverIP) {
        CDevice.getInstance().connect(serverIP);
    }

    /**
     * 断开连接
     */
    public void studentDisconnect() {
        CDevice.getInstance().disconnect();
    }

    /*---------------------------------学生端方法[ END]----------------------------------*/

    /*---------------------------------学生端回调[START]----------------------------------*/

    @Override
    public void onConnected(CDevice device) {
        Log.d(TAG, "学生端已连接到服务端");
        if (studentEventListener != null) {
            studentEventListener.onStudentConnect();
        }
    }

    @Override
    public void onDisconnected(CDevice device) {
        Log.d(TAG, "学生端与服务端断开连接");
        if (studentEventListener != null) {
            studentEventListener.onStudentDisconnect();
        }

        // After a disconnect with no login left, such as after logout, the student SDK is
        // released.
        if (!device.isLogin()) {
            device.uninit();
            Log.i(TAG, "学生端SDK已卸载");
        }
    }

    @Override
    public void onScreenBroadcastOpened(CDevice device) {
        Log.d(TAG, "学生开始屏幕广播");
        if (studentEventListener != null) {
            studentEventListener.onScreenBroadcastOpened();
        }
    }

    @Override
    public void onScreenBroadcastClosed(CDevice device) {
        Log.d(TAG, "学生结束屏幕广播");
        if (studentEventListener != null) {
            studentEventListener.onScreenBroadcastClosed();
        }
    }

    @Override
    public void onCall(CDevice device) {
        Log.d(TAG, "你被老师点中了");
        if (studentEventListener != null) {
            studentEventListener.onCall();
        }
    }

    public interface OnStudentEventListener {
        /**
         * 学生端连接到服务端
         */
        void onStudentConnect();

        /**
         * 学生端与服务端断开连接
         */
        void onStudentDisconnect();

        /**
         * 回答问题
         */
        void onCall();

        /**
         * 学生开始屏幕广播
         */
        void onScreenBroadcastOpened();

        /**
         * 学生终止屏幕广播
         */
        void onScreenBroadcastClosed();
    }

    /**
     * 学生状态监听器
     */
    public interface OnStudentStateListener extends EDevice.OnStudentStateListener {
        @Override
        void onLoadStudents(Student[] students);

        @Override
        void onStudentEnter(Student student);

        @Override
        void onStudentInfoChanged(Student student);

        @Override
        void onStudentLeave(Student student);
    }

    /*---------------------------------学生端回调[ END]----------------------------------*/
}
