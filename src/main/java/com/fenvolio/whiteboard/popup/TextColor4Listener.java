/*
 * Click handler for the fourth text color button: sets textColorIndex to 3, moves the highlight,
 * then closes the popup.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextColor4Listener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextColor4Listener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {

        TextBoxPopup.textColorIndex = 3;
        owner.highlightSelectedColor();
        owner.popup.dismiss();
    }

}
