package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false for every touch, so it consumes nothing and touches go on to normal handling.
 */
class TouchIgnoreListener implements View.OnTouchListener {
    final ImageGridPopup owner;

    TouchIgnoreListener(ImageGridPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
