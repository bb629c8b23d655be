/*
 * Forwards the PenColorPopup window's dismissal to the caller's DismissCallback, doing nothing
 * when the popup was built with a null callback.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.PopupWindow;

class PenBoxDismissListener implements PopupWindow.OnDismissListener{
    final PenColorPopup ctrl;

    PenBoxDismissListener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onDismiss() {
        if(ctrl.dismissCallback != null){
            ctrl.dismissCallback.onDismissed();
        }
    }
}
