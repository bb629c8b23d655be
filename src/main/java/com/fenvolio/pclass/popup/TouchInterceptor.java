package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false for every touch, so the popup window handles touches as it normally would.
 */
class TouchInterceptor implements View.OnTouchListener {
    final Object owner;

    TouchInterceptor(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
