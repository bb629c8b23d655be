/*
 * Receives ScreenShareManager connection events and dispatches them. Log lines, errors and test
 * bitmaps each go to a fresh thread: LogBackThread, ConnectionErrorThread or ScreenshotThread. A
 * connect may start ClassroomInfoThread, and a disconnect clears a preference flag and runs
 * RedisRoomSender's student check. The startup presenter is the single source of context for all
 * of these helpers.
 */
package com.fenvolio.pclass.func.init;

import android.graphics.Bitmap;

import app.screen.ScreenShareManager;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import org.jetbrains.annotations.NotNull;

public final class ZrtConnectionListener implements ScreenShareManager.ScreenEventListener {
    final PenInitPresenter startup;

    ZrtConnectionListener(PenInitPresenter penInitPresenter) {
        this.startup = penInitPresenter;
    }

    @Override
    public void onClassData(@NotNull String logLine) {
        Logger.logTest("TTTTTTTTTTTTTT onLogBack " + logLine);
        new LogBackThread(this, logLine).start();
    }

    @Override
    public void onConnect() {
        Logger.logTest("TTTTTTTTTTTTTT onConnect ");
        // Only user type 2 starts gathering, and only while screen sync is not already open, so a
        // connect while sync is open posts nothing new.
        if (LoginPrefs.getUserType(this.startup.getContext()) == 2 && !ScreenShareManager.instance.isScreenSyncOpened()) {
            new ClassroomInfoThread(this).start();
        }
    }

    @Override
    public void onDisconnect() {
        Logger.logTest("TTTTTTTTTTTTTT onDisconnect ");
        // Clears "syn_with_zrt" before the student Redis check runs.
        SpUtil.putBoolean(this.startup.getContext(), "syn_with_zrt", false);
        RedisRoomSender.INSTANCE.checkStudentRedis(this.startup.getContext());
    }

    @Override
    public void onError(@NotNull Exception exception) {
        Logger.logTest("TTTTTTTTTTTTTT onError " + exception);
        new ConnectionErrorThread(this, exception).start();
    }

    @Override
    public void onTestStart(@NotNull Bitmap bitmap) {
        Logger.logTest("TTTTTTTTTTTTTT onTestStart " + bitmap);
        new ScreenshotThread(this, bitmap).start();
    }
}
