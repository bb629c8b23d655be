/*
 * Click handler for the first color button: sets the shared PenColorPopup.colorIndex to 0,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor1Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor1Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 0;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
