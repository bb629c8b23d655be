package com.rentevio.core.ik;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the teacher companion app's remote controller (service
 * com.rentevio.smartclass.teacher.ExternalControlService of package com.rentevio.fenvolio.teacher,
 * a host program). Only the calls the SDK makes; asInterface hands back a binder that implements
 * the interface itself, as a local service would, and null for any other binder.
 */
public interface IExternalController extends IInterface {
    boolean canDrawOverlays() throws RemoteException;

    void clearBlackScreen() throws RemoteException;

    void clearClassInfo() throws RemoteException;

    void clearUserInfo() throws RemoteException;

    void closeMiracast() throws RemoteException;

    void connect(String address) throws RemoteException;

    void disconnect() throws RemoteException;

    long getScreenRecordTimeMs() throws RemoteException;

    String getServerFtp() throws RemoteException;

    String getServerIp() throws RemoteException;

    String getStudents() throws RemoteException;

    void hideGlobalPen() throws RemoteException;

    boolean isBlackScreen() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isDesktopLiveActivated() throws RemoteException;

    boolean isGlobalPenActivated() throws RemoteException;

    boolean isMiracastActivated() throws RemoteException;

    boolean isMiracastOneToNActivated() throws RemoteException;

    boolean isScreenRecorderActivated() throws RemoteException;

    boolean isScreenRecorderPaused() throws RemoteException;

    boolean isStudentServicePrepared() throws RemoteException;

    void openAudio(String url, String hint) throws RemoteException;

    void openDocument(String url, String hint) throws RemoteException;

    void openImage(String url, String hint) throws RemoteException;

    void openMiracast() throws RemoteException;

    void openVideo(String url, String hint) throws RemoteException;

    void pauseScreenRecord() throws RemoteException;

    void resumeScreenRecord() throws RemoteException;

    boolean sendCustomDataToStudent(String[] uids, String data) throws RemoteException;

    void setBlackScreen() throws RemoteException;

    void setClassDataListener(IClassDataListener listener) throws RemoteException;

    void setClassInfo(String id, String name, String students) throws RemoteException;

    void setConnectionStateListener(IConnectionStateListener listener) throws RemoteException;

    void setCustomDataListener(ICustomDataListener listener) throws RemoteException;

    void setGroups(String groups) throws RemoteException;

    void setSchoolInfo(String school) throws RemoteException;

    void setScreenshotResultListener(IScreenshotResultListener listener) throws RemoteException;

    void setStudentServiceListener(IStudentServiceListener listener) throws RemoteException;

    void setStudentStateListener(IStudentStateListener listener) throws RemoteException;

    void setStudentToolsStateListener(IStudentToolsStateListener listener) throws RemoteException;

    void setToolsStateListener(IToolsStateListener listener) throws RemoteException;

    void setUserInfo(String uid, String username, String nickname) throws RemoteException;

    void showGlobalPen(IGlobalPenDismissListener listener) throws RemoteException;

    void shutdownAllStudents() throws RemoteException;

    void startMiracastOneToN(String uid) throws RemoteException;

    void startScreenRecord(IScreenRecorderStateListener listener) throws RemoteException;

    void stopMiracastOneToN() throws RemoteException;

    void stopScreenRecord() throws RemoteException;

    void toggleDesktopLive() throws RemoteException;

    abstract class Stub extends Binder implements IExternalController {
        public static IExternalController asInterface(IBinder binder) {
            return binder instanceof IExternalController ? (IExternalController) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
