/*
 * Click handler for the first text color button: sets textColorIndex to 0, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor1Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor1Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 0;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
