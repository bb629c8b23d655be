/*
 * Returning true consumes every touch event on the view it is attached to, so none reaches normal
 * handling.
 */
package com.obvivan.tools.popup;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    
    final TopPopup host;
    
    TouchBlocker(TopPopup host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
    
}
