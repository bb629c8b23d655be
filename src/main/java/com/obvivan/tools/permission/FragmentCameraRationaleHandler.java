/*
 * Camera PermissionCallback for an android.app.Fragment. It never vetoes a request. Its rationale
 * takes strings from the fragment and shows a non-cancelable alert on the host activity, stored in
 * FragmentPermissionUtils.rationaleDialog and wired to FragmentCameraSettingsListener. The
 * fragment must be attached for getString and getActivity to work.
 */
package com.obvivan.tools.permission;

import android.app.Fragment;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.popup.AlertHelper;

final class FragmentCameraRationaleHandler implements PermissionCallback {

    final Fragment fragment;

    FragmentCameraRationaleHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldSkipRequest(String[] permissions) {
        return false;
    }

    @Override
    public void showRationale(String[] permissions) {
        FragmentPermissionUtils.rationaleDialog = AlertHelper.showAlert(fragment.getActivity(), fragment.getString(StringRes.auth_is_disable), fragment.getString(StringRes.auth_info_camera) + "\n\n" + fragment.getString(StringRes.auth_need_setting), 0, new int[]{StringRes.go_exit, StringRes.go_setting}, new FragmentCameraSettingsListener(this));
        FragmentPermissionUtils.rationaleDialog.setCancelable(false);
        FragmentPermissionUtils.rationaleDialog.show();
    }
}
