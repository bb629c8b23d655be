/*
 * Click handler for the sixth pen color button: sets penColorIndex to 5, moves the highlight, then
 * closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor6Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor6Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 5;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
