package com.fenvolio.pclass.answer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attach to an overlay that must block all interaction with the views beneath it.
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final CoursewareFragment3 owner;

    ConsumeTouchListener(CoursewareFragment3 coursewareFragment3) {
        owner = coursewareFragment3;
    }

    // Swallows every touch so it does not reach the views below.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
