package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final VotePopup owner;

    TouchBlocker(VotePopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to normal handling.
        return false;
    }
}
