/*
 * Touch listener that never consumes an event: onTouch returns false, so each touch goes on to
 * normal dispatch.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class MarkerTouchInterceptor implements View.OnTouchListener {

    final PenBoxPopup2 owner;

    MarkerTouchInterceptor(PenBoxPopup2 penBoxPopup2) {
        this.owner = penBoxPopup2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
