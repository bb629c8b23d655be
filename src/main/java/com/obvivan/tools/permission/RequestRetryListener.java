/*
 * Popup control for a permission dialog. show() re-runs PermissionUtil.checkPermissions with the
 * same activity, permissions and request code, a null callback and true as the last flag.
 * dismiss() finishes every activity in ActivityStack.
 */
package com.obvivan.tools.permission;

import com.obvivan.tools.popup.PopupControl;
import com.obvivan.tools.base.util.activity.ActivityStack;

class RequestRetryListener implements PopupControl {
    final PermissionDialogHelper request;
    final String[] permissions;

    RequestRetryListener(PermissionDialogHelper request, String[] permissions) {
        this.request = request;
        this.permissions = permissions;
    }

    @Override
    public void show() {
        PermissionUtil.checkPermissions(request.activity, permissions, request.requestCode, null, true);
    }

    @Override
    public void dismiss() {
        ActivityStack.finishAll();
    }
}
