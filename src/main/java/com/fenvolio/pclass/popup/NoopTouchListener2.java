/*
 * Touch interceptor for the action menu popup that returns false, so every touch gets the popup's
 * default handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener2 implements View.OnTouchListener {
    final ActionMenuPopup owner;

    NoopTouchListener2(ActionMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
