/*
 * Click handler that closes the owning EraserSizePopup by dismissing its window, whichever view it
 * is attached to.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class AltEraserPopupCloseListener implements View.OnClickListener{
    final EraserSizePopup ctrl;

    AltEraserPopupCloseListener(EraserSizePopup parent){
        this.ctrl = parent;
    }

    @Override
    public void onClick(View view) {
        ctrl.popupWindow.dismiss();
    }
}
