/*
 * Dismiss handler for an EraserPopup window whose onDismiss body is empty, so closing runs nothing
 * extra.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.PopupWindow;

class EraserPopupDismissListener implements PopupWindow.OnDismissListener {
    final EraserPopup ctrl;

    EraserPopupDismissListener(EraserPopup parent){
        this.ctrl = parent;
    }

    @Override
    public void onDismiss() {

    }
}
