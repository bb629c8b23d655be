/*
 * Touch interceptor for an EraserPopup window; it always returns false, leaving each touch to the
 * window's normal dispatch.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class EraserPopupTouchListener implements View.OnTouchListener {
    final EraserPopup ctrl;

    EraserPopupTouchListener(EraserPopup parent){
        this.ctrl = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
