/*
 * Colour button handler that stores index 7 in PenBoxPopup's shared colour index, refreshes the
 * highlight, then closes the pen box.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenColor8Listener implements android.view.View.OnClickListener {

    final PenBoxPopup pen;

    PenColor8Listener(PenBoxPopup pen) {
        this.pen = pen;
    }

    public void onClick(View v) {
        PenBoxPopup.penColorIndex = 7;
        this.pen.highlightSelectedColor();
        this.pen.popup.dismiss();
    }
}
