/*
 * Shows the blocking dialogs that the permission flow in PermissionUtil asks for when requested
 * permissions are missing. Both callback methods find each permission's index in
 * PermissionUtil.permissions and build a joined title of names and a body of explanations from the
 * parallel resource-id arrays. Each stores its dialog in the shared PermissionUtil.dialog, so
 * PermissionUtil.dismissDialog can close it. showRationale offers exit or settings, while
 * shouldSkipRequest offers exit or open and hands the permissions to the retry listener.
 */
package com.obvivan.tools.permission;

import android.app.Activity;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.popup.AlertHelper;

final class PermissionDialogHelper implements PermissionCallback {
    final Activity activity;
    final int requestCode;

    PermissionDialogHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void showRationale(String[] permissions) {
        String permissionName = "";
        String permissionInfo = "";
        // Permissions not found in PermissionUtil.permissions add nothing, and the inner break
        // stops at the first match. With READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE both passed,
        // the title becomes the two names joined by "、" and the body becomes the two infos
        // separated by a blank line.
        for (String permission : permissions) {
            for (int i = 0; i < PermissionUtil.permissions.length; i++) {
                if (permission.equals(PermissionUtil.permissions[i])) {
                    if (permissionName.length() == 0) {
                        permissionName += activity.getString(PermissionUtil.permissionNameIds[i]);
                        permissionInfo += activity.getString(PermissionUtil.permissionInfoIds[i]);
                    } else {
                        permissionName += "、" + activity.getString(PermissionUtil.permissionNameIds[i]);
                        permissionInfo += "\n\n" + activity.getString(PermissionUtil.permissionInfoIds[i]);
                    }
                    break;
                }
            }
        }
        PermissionUtil.dialog = AlertHelper.showAlert(activity, permissionName + activity.getString(StringRes.auth_is_disable), permissionInfo
                        + "\n\n" + activity.getString(StringRes.auth_need_setting), 0,
                new int[]{StringRes.go_exit, StringRes.go_setting},
                new RequestSettingsListener(this));
        // Not cancelable, so back or an outside tap cannot close it; only its buttons can.
        PermissionUtil.dialog.setCancelable(false);
        PermissionUtil.dialog.show();
    }

    @Override
    public boolean shouldSkipRequest(final String[] permissions) {
        String permissionName = "";
        String permissionInfo = "";
        for (String permission : permissions) {
            for (int i = 0; i < PermissionUtil.permissions.length; i++) {
                if (permission.equals(PermissionUtil.permissions[i])) {
                    if (permissionName.length() == 0) {
                        permissionName += activity.getString(PermissionUtil.permissionNameIds[i]);
                        permissionInfo += activity.getString(PermissionUtil.permissionInfoIds[i]);
                    } else {
                        permissionName += "、" + activity.getString(PermissionUtil.permissionNameIds[i]);
                        permissionInfo += "\n\n" + activity.getString(PermissionUtil.permissionInfoIds[i]);
                    }
                    break;
                }
            }
        }
        PermissionUtil.dialog = AlertHelper.showAlert(activity, permissionName + activity.getString(StringRes.auth_is_no_open), permissionInfo
                        + "\n\n" + activity.getString(StringRes.auth_need_open), 0,
                new int[]{StringRes.go_exit, StringRes.go_open},
                new RequestRetryListener(this, permissions));
        PermissionUtil.dialog.setCancelable(false);
        PermissionUtil.dialog.show();
        // Always true, so requestPermissions returns without making the system request while this
        // dialog is up.
        return true;
    }
}
