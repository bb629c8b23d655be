/*
 * Click handler for the eighth color button: sets PenColorPopup.colorIndex to 7, the last slot of
 * the eight-button array, re-highlights, and closes.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor8Listener implements View.OnClickListener {

    final PenColorPopup ctrl;

    PenBoxColor8Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {
        PenColorPopup.colorIndex = 7;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
