/*
 * Click handler for the first pen color button: sets penColorIndex to 0, moves the highlight, then
 * closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor1Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor1Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 0;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
