/*
 * Popup control for the microphone dialog. show() gets the fragment's host activity when clicked
 * and opens app settings, and dismiss() does nothing.
 */
package com.obvivan.tools.permission;

import com.obvivan.tools.popup.PopupControl;

class FragmentMicSettingsListener implements PopupControl {
    final FragmentMicRationaleHandler handler;

    FragmentMicSettingsListener(FragmentMicRationaleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void show() {
        FragmentPermissionUtils.goToAppSettings(handler.fragment.getActivity());
    }

    @Override
    public void dismiss() {

    }
}
