/*
 * Click handler for the eighth text color button: sets textColorIndex to 7, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor8Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor8Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {
        TextBoxPopup.textColorIndex = 7;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
