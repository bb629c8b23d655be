/*
 * Touch interceptor for the text box that returns false for every event, so it never consumes a
 * touch.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class TextPopupTouchListener implements android.view.View.OnTouchListener {

    final TextInputPopup popup;

    TextPopupTouchListener(TextInputPopup popup) {
        this.popup = popup;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
