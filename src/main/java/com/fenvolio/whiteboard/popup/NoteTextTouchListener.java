package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor for the note box that returns false for every event, leaving all touches to
 * normal handling.
 */
class NoteTextTouchListener implements android.view.View.OnTouchListener {

    final NoteTextPopup owner;

    NoteTextTouchListener(NoteTextPopup owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
