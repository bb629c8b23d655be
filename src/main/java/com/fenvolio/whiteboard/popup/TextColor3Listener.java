/*
 * Click handler for the third text color button: sets textColorIndex to 2, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor3Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor3Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 2;
        owner.highlightSelectedColor();
        owner.popup.dismiss();

    }

}
