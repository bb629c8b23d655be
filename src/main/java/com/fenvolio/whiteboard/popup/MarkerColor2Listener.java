/*
 * Click handler for a marker color button: sets the shared PenBoxPopup2.colorIndex to 1, refreshes
 * the owner's color selection, then dismisses its window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class MarkerColor2Listener implements View.OnClickListener {

    final PenBoxPopup2 owner;

    MarkerColor2Listener(PenBoxPopup2 penBoxPopup2) {
        this.owner = penBoxPopup2;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup2.colorIndex = 1;
        owner.refreshColorSelection();
        owner.popupWindow.dismiss();
    }

}
