/*
 * Popup control whose show() opens app settings through PermissionUtil for the request's activity,
 * and whose dismiss() finishes every activity tracked by ActivityStack.
 */
package com.obvivan.tools.permission;

import com.obvivan.tools.popup.PopupControl;
import com.obvivan.tools.base.util.activity.ActivityStack;

class RequestSettingsListener implements PopupControl {
    final PermissionDialogHelper request;

    RequestSettingsListener(PermissionDialogHelper request) {
        this.request = request;
    }

    @Override
    public void show() {
        PermissionUtil.openAppSettings(request.activity);
    }

    @Override
    public void dismiss() {
        ActivityStack.finishAll();
    }
}
