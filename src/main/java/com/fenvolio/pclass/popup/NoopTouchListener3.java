/*
 * Touch interceptor for OptionPopup that returns false for every event, so the popup window
 * handles touches normally.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener3 implements View.OnTouchListener {
    final OptionPopup owner;

    NoopTouchListener3(OptionPopup optionPopup) {
        this.owner = optionPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
