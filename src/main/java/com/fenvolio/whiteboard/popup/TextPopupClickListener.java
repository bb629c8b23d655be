/*
 * Closes the text popup when its root layout view is clicked; createPopup attaches it to the
 * inflated view.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class TextPopupClickListener implements View.OnClickListener {

    final TextBoxPopup owner;

    TextPopupClickListener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onClick(View view) {
        owner.popup.dismiss();
    }

}
