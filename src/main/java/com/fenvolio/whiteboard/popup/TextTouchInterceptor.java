/*
 * Touch interceptor for the text popup window that returns false for every event, so touches are
 * dispatched normally.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class TextTouchInterceptor implements View.OnTouchListener {

    final TextBoxPopup owner;

    TextTouchInterceptor(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
