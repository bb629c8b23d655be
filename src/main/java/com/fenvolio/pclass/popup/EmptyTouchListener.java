/*
 * Touch interceptor that returns false for every event, so touches reach the popup's content views
 * as usual.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class EmptyTouchListener implements View.OnTouchListener {
    final ShakeHintPopup owner;

    EmptyTouchListener(ShakeHintPopup p) {
        this.owner = p;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
