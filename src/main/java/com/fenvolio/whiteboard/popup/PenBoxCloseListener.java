/*
 * Click handler that dismisses the PenColorPopup window; PenColorPopup attaches it to the whole
 * content view.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxCloseListener implements View.OnClickListener{
    final PenColorPopup ctrl;

    PenBoxCloseListener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {
        ctrl.popupWindow.dismiss();
    }
}
