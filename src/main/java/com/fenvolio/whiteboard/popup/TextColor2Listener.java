/*
 * Click handler for the second text color button: sets textColorIndex to 1, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor2Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor2Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 1;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
