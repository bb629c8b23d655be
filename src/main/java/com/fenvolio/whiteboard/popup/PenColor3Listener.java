/*
 * Click handler for the third pen color button: sets penColorIndex to 2, moves the highlight, then
 * closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor3Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor3Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 2;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
