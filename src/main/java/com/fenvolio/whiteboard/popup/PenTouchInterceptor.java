/*
 * Touch interceptor for the pen popup window that returns false for every event, so touches are
 * dispatched normally.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class PenTouchInterceptor implements View.OnTouchListener {

    final PenBoxPopup owner;

    PenTouchInterceptor(PenBoxPopup penBoxPopup) {
        this.owner = penBoxPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
