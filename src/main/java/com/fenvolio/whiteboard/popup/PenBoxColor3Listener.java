/*
 * Click handler for the third color button: sets the shared PenColorPopup.colorIndex to 2,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor3Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor3Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 2;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
