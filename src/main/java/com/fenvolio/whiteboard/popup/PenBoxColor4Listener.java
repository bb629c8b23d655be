/*
 * Click handler for the fourth color button: sets the shared PenColorPopup.colorIndex to 3,
 * re-highlights the buttons, then closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenBoxColor4Listener implements View.OnClickListener {
    final PenColorPopup ctrl;

    PenBoxColor4Listener(PenColorPopup parent){
        this.ctrl = parent;
    }

    public void onClick(View v) {

        PenColorPopup.colorIndex = 3;

        ctrl.refreshColorSelection();

        ctrl.popupWindow.dismiss();
    }
}
