package com.fenvolio.pclass.popup;

import android.widget.PopupWindow;

/**
 * When the roll-call popup closes, sets its currentIndex back to -1, the value
 * NamePickClickListener checks against.
 */
class DismissListener implements PopupWindow.OnDismissListener {
    final RollCallPopup host;

    DismissListener(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
        this.host.currentIndex = -1;
    }
}
