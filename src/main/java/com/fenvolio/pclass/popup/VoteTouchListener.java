/*
 * Touch interceptor for the vote popup that returns false, leaving every touch to the popup's
 * default handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class VoteTouchListener implements View.OnTouchListener {
    final VotePopup owner;

    VoteTouchListener(VotePopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
