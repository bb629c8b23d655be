/*
 * Click handler for the second color button: sets the shared PenColorPopup.colorIndex to 1,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor2Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor2Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 1;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
