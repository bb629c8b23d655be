/*
 * Reacts to ScreenShareManager broadcast changes by toggling the home and recent keys through
 * DeviceControl. This only happens on vendor devices and only when LoginPrefs reports an invalid
 * user type. Call, connect and disconnect callbacks do nothing.
 */
package com.fenvolio.pclass.func.init;

import app.screen.ScreenShareManager;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

public final class ScreenStateListener implements ScreenShareManager.StudentEventListener {
    final PenInitPresenter owner;

    ScreenStateListener(PenInitPresenter penInitPresenter) {
        this.owner = penInitPresenter;
    }

    @Override
    public void onCall() {
    }

    @Override
    public void onScreenBroadcastClosed() {
        // Passing true on close also requires the Redis room state to be 0; in any other state the
        // keys are left untouched.
        if (!LoginPrefs.isValidUserType(this.owner.getContext()) && RoomStateHolder.RedisConfig.getInstance().getState() == 0 && DeviceControl.isVendorDevice(this.owner.getContext())) {
            DeviceControl.setHomeRecentKeys(this.owner.getContext(), true);
        }
    }

    @Override
    public void onScreenBroadcastOpened() {
        // Opening a broadcast passes false without checking room state.
        if (!LoginPrefs.isValidUserType(this.owner.getContext()) && DeviceControl.isVendorDevice(this.owner.getContext())) {
            DeviceControl.setHomeRecentKeys(this.owner.getContext(), false);
        }
    }

    @Override
    public void onStudentConnect() {
    }

    @Override
    public void onStudentDisconnect() {
    }
}
