package com.fenvolio.whiteboard.popup;

import android.view.View;

/**
 * Root-view click handler that closes the image menu without calling either listener callback.
 */
class ImagePopupCancelListener implements android.view.View.OnClickListener {

    final ImagePopup popup;

    ImagePopupCancelListener(ImagePopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        this.popup.popupWindow.dismiss();
    }
}
