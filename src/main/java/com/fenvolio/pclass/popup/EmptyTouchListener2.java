/*
 * Touch listener that never consumes events, because it returns false, so the popup's normal touch
 * handling still runs.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class EmptyTouchListener2 implements View.OnTouchListener {

    final HtmlPopup popup;

    EmptyTouchListener2(HtmlPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
