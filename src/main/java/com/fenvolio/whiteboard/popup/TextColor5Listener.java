/*
 * Click handler for the fifth text color button: sets textColorIndex to 4, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor5Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor5Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 4;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
