/*
 * Touch interceptor for ImagePreviewPopup's window; returning false for every event lets the
 * PopupWindow handle touches itself.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 蒙版触摸
class OverlayTouchListener implements View.OnTouchListener {
    final ImagePreviewPopup owner;

    OverlayTouchListener(ImagePreviewPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
