/*
 * Click handler for the seventh color button: sets the shared PenColorPopup.colorIndex to 6,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor7Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor7Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 6;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
