package com.obvivan.tools.popup;

import android.view.MotionEvent;
import android.view.View;

class ProgressTouchBlocker implements View.OnTouchListener {
    final ProgressPopup owner;

    ProgressTouchBlocker(ProgressPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
