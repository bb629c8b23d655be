/*
 * Touch interceptor for PhotoPopup2 that returns false for every event, leaving touches to the
 * window and the image's click handler.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
    final PhotoPopup2 owner;

    PassThroughTouchListener(PhotoPopup2 photoPopup2) {
        this.owner = photoPopup2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
