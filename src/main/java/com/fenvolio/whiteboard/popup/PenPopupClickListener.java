/*
 * Closes the pen popup when its root layout view is clicked; createPopup attaches it to the
 * inflated view.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class PenPopupClickListener implements View.OnClickListener {

    final PenBoxPopup owner;

    PenPopupClickListener(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public void onClick(View view) {
        owner.popup.dismiss();
    }

}
