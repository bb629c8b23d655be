/*
 * Touch interceptor for the CoursePopup window that returns false for every event, so the window's
 * own touch handling still applies.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class PopupOutsideTouchListener implements View.OnTouchListener
{
    final CoursePopup popup;
    
    PopupOutsideTouchListener(CoursePopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
