/*
 * Click handler for the fourth pen color button: sets penColorIndex to 3, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor4Listener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenColor4Listener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {

        PenBoxPopup.penColorIndex = 3;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
