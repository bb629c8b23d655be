/*
 * Click handler for the fifth pen color button: sets penColorIndex to 4, moves the highlight, then
 * closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor5Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor5Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 4;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
