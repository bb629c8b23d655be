/*
 * Camera button handler: closes the image menu first, then tells the menu's listener that the
 * camera was chosen.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class ImageCameraClickListener implements android.view.View.OnClickListener {

    final ImagePopup popup;

    ImageCameraClickListener(ImagePopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        popup.popupWindow.dismiss();
        popup.listener.onCameraSelected();
    }
}
