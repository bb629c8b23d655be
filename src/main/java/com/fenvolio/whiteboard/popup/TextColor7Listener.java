/*
 * Click handler for the seventh text color button: sets textColorIndex to 6, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor7Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor7Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 6;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
