/*
 * Click handler for the fifth color button: sets the shared PenColorPopup.colorIndex to 4,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor5Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor5Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 4;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
