/*
 * Camera PermissionCallback for an Activity. It never vetoes a request. Its rationale builds an
 * alert from string resources with exit and settings buttons, wires it to
 * ActivityGoSettingsListener, and stores it in ActivityPermissionUtils.rationaleDialog before
 * showing it.
 */
package com.obvivan.tools.permission;

import android.app.Activity;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.popup.AlertHelper;

final class ActivityRationaleHandler implements com.obvivan.tools.permission.PermissionCallback {

    final Activity activity;

    ActivityRationaleHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldSkipRequest(String[] permissions) {
        return false;
    }

    @Override
    public void showRationale(String[] permissions) {
        ActivityPermissionUtils.rationaleDialog = AlertHelper.showAlert(activity, activity.getString(StringRes.auth_is_disable), activity.getString(StringRes.auth_info_camera) + "\n\n" + activity.getString(StringRes.auth_need_setting), 0, new int[]{StringRes.go_exit, StringRes.go_setting}, new ActivityGoSettingsListener(this));
        // Non-cancelable, so the back key or an outside tap cannot close it; a button must be
        // chosen.
        ActivityPermissionUtils.rationaleDialog.setCancelable(false);
        ActivityPermissionUtils.rationaleDialog.show();
    }
}
