/*
 * Adapts the screen-share library's event listener to ScreenShareManager.ScreenEventListener. Each
 * callback logs its event name, and for connect, disconnect, class data, errors and test start,
 * passes its argument unchanged to the wrapped listener. ScreenShareManager.setScreenEventListener
 * creates one per registered listener and hands it to ScreenShareUtils.
 */
package app.screen;

import android.graphics.Bitmap;
import android.util.Log;

import com.rentevio.core.ScreenShareUtils;

import org.jetbrains.annotations.NotNull;

public final class ScreenEventForwarder implements ScreenShareUtils.OnScreenEventListener {
    final ScreenShareManager.ScreenEventListener listener;

    ScreenEventForwarder(ScreenShareManager.ScreenEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClassData(@NotNull String data) {
        Log.i("ZRT-LOG", "onClassData " + data);
        this.listener.onClassData(data);
    }

    @Override
    public void onConnect() {
        Log.i("ZRT-LOG", "onConnect");
        this.listener.onConnect();
    }

    @Override
    public void onDisconnect() {
        Log.i("ZRT-LOG", "onDisconnect");
        this.listener.onDisconnect();
    }

    @Override
    public void onError(@NotNull Exception e) {
        Log.i("ZRT-LOG", "onError " + e);
        this.listener.onError(e);
    }

    /**
     * Broadcast open and close are only logged here, because ScreenEventListener has no matching
     * methods; StudentEventForwarder is the path that passes them on.
     */
    @Override
    public void onScreenBroadcastClosed() {
        Log.i("ZRT-LOG", "onScreenBroadcastClosed");
    }

    @Override
    public void onScreenBroadcastOpened() {
        Log.i("ZRT-LOG", "onScreenBroadcastOpened");
    }

    @Override
    public void onTestStart(@NotNull Bitmap bitmap) {
        Log.i("ZRT-LOG", "onTestStart");
        this.listener.onTestStart(bitmap);
    }
}
