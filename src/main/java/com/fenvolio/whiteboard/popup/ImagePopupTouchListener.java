/*
 * Touch interceptor that returns false for every event, so the image popup never consumes a touch
 * here.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class ImagePopupTouchListener implements android.view.View.OnTouchListener {

    final ImagePopup popup;

    ImagePopupTouchListener(ImagePopup popup) {
        this.popup = popup;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
