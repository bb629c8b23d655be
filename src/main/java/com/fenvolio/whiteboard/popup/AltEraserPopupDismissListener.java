/*
 * Dismiss handler for an EraserSizePopup window; onDismiss is empty, so closing the window
 * triggers no further work.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.PopupWindow;

class AltEraserPopupDismissListener implements PopupWindow.OnDismissListener{
    final EraserSizePopup ctrl;

    AltEraserPopupDismissListener(EraserSizePopup parent){
        this.ctrl = parent;
    }

    @Override
    public void onDismiss() {

    }
}
