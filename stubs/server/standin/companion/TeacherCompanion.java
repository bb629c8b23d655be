/*
 * Stand-in for the teacher's screen-share companion app (package com.rentevio.fenvolio.teacher, a
 * host program that can't be had), not the app itself: the remote controller that its
 * ExternalControlService hands to the SDK (com.rentevio.core.EDevice), kept in memory. It keeps the
 * school, teacher, class roster and groups the SDK gives it and its link to the classroom's
 * screen-share server, broadcasts the teacher's desktop and looks at one student's screen while
 * linked, and tells the listeners the SDK registers when the link and the broadcast change. The
 * companion's own screens, recorder, pen, black screen and media players are not played: those
 * calls do nothing and report off. install(app) puts it on a Robolectric tablet; connect(address)
 * is what its server picker does.
 */
package standin.companion;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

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

import static org.robolectric.Shadows.shadowOf;

public class TeacherCompanion extends IExternalController.Stub {
    public static final String PACKAGE = "com.rentevio.fenvolio.teacher";

    /** What the SDK told it; null when cleared. */
    public volatile String school, userId, userName, userPhoto, classId, className, students, groups;
    /** The classroom server it is linked to, or null. */
    public volatile String server;
    public volatile boolean desktopLive;
    /** The student whose screen it shows, or null. */
    public volatile String monitored;

    private IConnectionStateListener connectionListener;
    private IStudentServiceListener studentServiceListener;
    private IStudentToolsStateListener studentToolsListener;

    /** Installs the companion (the version the SDK asks for) on the tablet and serves its controller. */
    public static TeacherCompanion install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 302;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        TeacherCompanion companion = new TeacherCompanion();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PACKAGE, "com.rentevio.smartclass.teacher.ExternalControlService"), companion);
        return companion;
    }

    /** Links to the classroom's screen-share server, as the teacher does in the companion. */
    @Override
    public void connect(String address) throws RemoteException {
        server = address;
        if (connectionListener != null) connectionListener.onConnected(address);
        if (studentServiceListener != null) studentServiceListener.onStudentServicePrepared();
    }

    @Override
    public void disconnect() throws RemoteException {
        boolean wasLinked = server != null;
        server = null;
        monitored = null;
        setDesktopLive(false);
        if (wasLinked && connectionListener != null) connectionListener.onDisconnected();
    }

    @Override
    public boolean isConnected() {
        return server != null;
    }

    @Override
    public String getServerIp() {
        return server;
    }

    /** The students' side of the server is there once linked. */
    @Override
    public boolean isStudentServicePrepared() {
        return server != null;
    }

    @Override
    public void toggleDesktopLive() throws RemoteException {
        if (server != null) setDesktopLive(!desktopLive);
    }

    private void setDesktopLive(boolean live) throws RemoteException {
        if (desktopLive == live) return;
        desktopLive = live;
        if (studentToolsListener != null) studentToolsListener.onStudentToolsStateChanged();
    }

    @Override
    public boolean isDesktopLiveActivated() {
        return desktopLive;
    }

    @Override
    public void startMiracastOneToN(String uid) {
        if (server != null) monitored = uid;
    }

    @Override
    public void stopMiracastOneToN() {
        monitored = null;
    }

    @Override
    public boolean isMiracastOneToNActivated() {
        return monitored != null;
    }

    @Override
    public void setSchoolInfo(String school) {
        this.school = school;
    }

    @Override
    public void setUserInfo(String uid, String username, String nickname) {
        userId = uid;
        userName = username;
        userPhoto = nickname;
    }

    @Override
    public void clearUserInfo() {
        setUserInfo(null, null, null);
    }

    @Override
    public void setClassInfo(String id, String name, String students) {
        classId = id;
        className = name;
        this.students = students;
    }

    @Override
    public void clearClassInfo() {
        setClassInfo(null, null, null);
        groups = null;
    }

    @Override
    public String getStudents() {
        return students;
    }

    @Override
    public void setGroups(String groups) {
        this.groups = groups;
    }

    @Override
    public void setConnectionStateListener(IConnectionStateListener listener) {
        connectionListener = listener;
    }

    @Override
    public void setStudentServiceListener(IStudentServiceListener listener) {
        studentServiceListener = listener;
    }

    @Override
    public void setStudentToolsStateListener(IStudentToolsStateListener listener) {
        studentToolsListener = listener;
    }

    // ------------------------------------------------ the companion's own tools: not played

    @Override public boolean canDrawOverlays() { return true; }
    @Override public void clearBlackScreen() { }
    @Override public void setBlackScreen() { }
    @Override public boolean isBlackScreen() { return false; }
    @Override public void openMiracast() { }
    @Override public void closeMiracast() { }
    @Override public boolean isMiracastActivated() { return false; }
    @Override public void showGlobalPen(IGlobalPenDismissListener listener) { }
    @Override public void hideGlobalPen() { }
    @Override public boolean isGlobalPenActivated() { return false; }
    @Override public void startScreenRecord(IScreenRecorderStateListener listener) { }
    @Override public void pauseScreenRecord() { }
    @Override public void resumeScreenRecord() { }
    @Override public void stopScreenRecord() { }
    @Override public boolean isScreenRecorderActivated() { return false; }
    @Override public boolean isScreenRecorderPaused() { return false; }
    @Override public long getScreenRecordTimeMs() { return 0L; }
    @Override public String getServerFtp() { return null; }
    @Override public void openAudio(String url, String hint) { }
    @Override public void openDocument(String url, String hint) { }
    @Override public void openImage(String url, String hint) { }
    @Override public void openVideo(String url, String hint) { }
    @Override public boolean sendCustomDataToStudent(String[] uids, String data) { return false; }
    @Override public void shutdownAllStudents() { }
    @Override public void setClassDataListener(IClassDataListener listener) { }
    @Override public void setCustomDataListener(ICustomDataListener listener) { }
    @Override public void setScreenshotResultListener(IScreenshotResultListener listener) { }
    @Override public void setStudentStateListener(IStudentStateListener listener) { }
    @Override public void setToolsStateListener(IToolsStateListener listener) { }
}
