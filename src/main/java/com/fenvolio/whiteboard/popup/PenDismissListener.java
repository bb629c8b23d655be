/*
 * Forwards the pen popup's dismissal to the owner's PenBoxCallback, and skips the call when no
 * callback was supplied.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.PopupWindow;

class PenDismissListener implements PopupWindow.OnDismissListener {

    final PenBoxPopup owner;

    PenDismissListener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onDismiss() {

        if (owner.listener != null) {
            owner.listener.onPopupDismissed();
        }

    }

}
