/*
 * Click handler for the second pen color button: sets penColorIndex to 1, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor2Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor2Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 1;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
