/*
 * Confirm handler for ImageGridPopup: it dismisses the window first, then calls onConfirm if set,
 * passing a null dialog and 0 as which.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class PopupConfirmClickListener implements View.OnClickListener {
    final ImageGridPopup owner;

    PopupConfirmClickListener(ImageGridPopup imageGridPopup) {
        this.owner = imageGridPopup;
    }

    @Override
    public void onClick(View v) {
        owner.popup.dismiss();
        if (owner.onConfirm != null) {
            owner.onConfirm.onClick(null, 0);
        }
    }
}
