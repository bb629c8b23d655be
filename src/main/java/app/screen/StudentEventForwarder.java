/*
 * Adapts the library's student event listener to ScreenShareManager.StudentEventListener: each of
 * the five callbacks logs its name and then calls the same-named method on the wrapped listener,
 * with no filtering or state. setStudentEventListener2 builds one and hands it to
 * ScreenShareUtils.
 */
package app.screen;

import android.util.Log;

import com.rentevio.core.ScreenShareUtils;

public final class StudentEventForwarder implements ScreenShareUtils.OnStudentEventListener {
    /**
     * Called without a null check on every event, so the constructor must receive a non-null
     * listener.
     */
    final ScreenShareManager.StudentEventListener listener;

    StudentEventForwarder(ScreenShareManager.StudentEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCall() {
        Log.i("ZRT-LOG", "onCall");
        this.listener.onCall();
    }

    @Override
    public void onScreenBroadcastClosed() {
        Log.i("ZRT-LOG", "onScreenBroadcastClosed");
        this.listener.onScreenBroadcastClosed();
    }

    @Override
    public void onScreenBroadcastOpened() {
        Log.i("ZRT-LOG", "onScreenBroadcastOpened");
        this.listener.onScreenBroadcastOpened();
    }

    @Override
    public void onStudentConnect() {
        Log.i("ZRT-LOG", "onStudentConnect");
        this.listener.onStudentConnect();
    }

    @Override
    public void onStudentDisconnect() {
        Log.i("ZRT-LOG", "onStudentDisconnect");
        this.listener.onStudentDisconnect();
    }
}
