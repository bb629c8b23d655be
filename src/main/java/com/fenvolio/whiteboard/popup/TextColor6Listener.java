/*
 * Click handler for the sixth text color button: sets textColorIndex to 5, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor6Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor6Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 5;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
