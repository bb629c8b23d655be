/*
 * Click handler that only dismisses the owning ShapePopup's window, leaving the selected shape
 * unchanged.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class ShapeCloseListener implements View.OnClickListener {
    final ShapePopup ctrl;

    ShapeCloseListener(ShapePopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {
        ctrl.popupWindow.dismiss();
    }
}
