/*
 * Click handler for the sixth color button: sets the shared PenColorPopup.colorIndex to 5,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor6Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor6Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 5;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
