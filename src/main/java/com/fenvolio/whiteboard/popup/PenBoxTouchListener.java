/*
 * Touch interceptor for the PenColorPopup window; returning false lets every touch continue to the
 * window's own handling.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class PenBoxTouchListener implements View.OnTouchListener{
    final PenColorPopup ctrl;

    PenBoxTouchListener(PenColorPopup parent){
        this.ctrl = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
