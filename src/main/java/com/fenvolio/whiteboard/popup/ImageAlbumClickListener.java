/*
 * Album button handler: closes the image menu first, then tells the menu's listener that the album
 * was chosen.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class ImageAlbumClickListener implements android.view.View.OnClickListener {

    final ImagePopup popup;

    ImageAlbumClickListener(ImagePopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        popup.popupWindow.dismiss();
        popup.listener.onAlbumSelected();
    }
}
