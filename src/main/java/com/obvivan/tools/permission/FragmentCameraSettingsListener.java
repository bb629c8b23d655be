/*
 * Popup control for the fragment camera dialog. show() looks up the fragment's host activity at
 * click time and opens app settings there, and dismiss() does nothing.
 */
package com.obvivan.tools.permission;

import com.obvivan.tools.popup.PopupControl;

class FragmentCameraSettingsListener implements PopupControl {
    final FragmentCameraRationaleHandler fragmentHandler;

    FragmentCameraSettingsListener(FragmentCameraRationaleHandler fragmentHandler) {
        this.fragmentHandler = fragmentHandler;
    }

    @Override
    public void show() {
        FragmentPermissionUtils.goToAppSettings(fragmentHandler.fragment.getActivity());
    }

    @Override
    public void dismiss() {

    }
}
