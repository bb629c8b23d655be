/*
 * Popup control for the Activity camera dialog. show() opens this app's settings page for the
 * handler's activity, and dismiss() does nothing.
 */
package com.obvivan.tools.permission;

import com.obvivan.tools.popup.PopupControl;

class ActivityGoSettingsListener implements PopupControl {
    final ActivityRationaleHandler handler;

    ActivityGoSettingsListener(ActivityRationaleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void show() {
        ActivityPermissionUtils.goToAppSettings(handler.activity);
    }

    @Override
    public void dismiss() {

    }
}
