/*
 * Touch interceptor for VibratePopup: the first touch anywhere dismisses the popup, and returning
 * true consumes the event so the popup's content never receives it.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final VibratePopup owner;

    DismissTouchListener(VibratePopup vibratePopup) {
        this.owner = vibratePopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.popup.dismiss();
        return true;
    }
}
