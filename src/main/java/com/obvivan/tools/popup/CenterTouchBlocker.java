/*
 * Touch interceptor that returns true for every event, consuming all touches sent to the popup
 * window.
 */
package com.obvivan.tools.popup;

import android.view.MotionEvent;
import android.view.View;

class CenterTouchBlocker implements View.OnTouchListener {
    final CenterPopup owner;

    CenterTouchBlocker(CenterPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
