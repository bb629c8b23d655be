/*
 * Touch interceptor for an EraserSizePopup window that always returns false, so every touch falls
 * through to the window's normal handling.
 */
package com.fenvolio.whiteboard.popup;

import android.view.MotionEvent;
import android.view.View;

class AltEraserPopupTouchListener implements View.OnTouchListener{
    final EraserSizePopup ctrl;

    AltEraserPopupTouchListener(EraserSizePopup parent){
        this.ctrl = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
