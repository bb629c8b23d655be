/*
 * Click handler that closes the owning EraserPopup by dismissing its PopupWindow, whatever view
 * triggered it.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class EraserPopupCloseListener implements View.OnClickListener{
    final EraserPopup ctrl;

    EraserPopupCloseListener(EraserPopup parent){
        this.ctrl = parent;
    }

    @Override
    public void onClick(View view) {
        ctrl.popupWindow.dismiss();
    }
}
