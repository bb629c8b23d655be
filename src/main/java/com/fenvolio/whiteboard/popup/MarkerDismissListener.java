/*
 * Click handler that only dismisses the owning PenBoxPopup2's popupWindow, changing no stored
 * marker setting.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class MarkerDismissListener implements View.OnClickListener {

    final PenBoxPopup2 owner;

    MarkerDismissListener(PenBoxPopup2 penBoxPopup2) {
        this.owner = penBoxPopup2;
    }

    @Override
    public void onClick(View view) {

        owner.popupWindow.dismiss();
    }

}
