package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor for the shape popup that returns false for every event, leaving touches to
 * normal handling.
 */
class ShapePopupTouchListener implements android.view.View.OnTouchListener {

    final ShapePopup owner;

    ShapePopupTouchListener(ShapePopup owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
