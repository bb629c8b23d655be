/*
 * Toggles a note popup each time a finger lifts over the touch area: it hides the popup if it is
 * showing, and otherwise opens it at the touch point. Every event is consumed, so the view never
 * passes touches on.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.MotionEvent;
import android.view.View;

import com.fenvolio.whiteboard.util.DimensionUtil;

class StuInTestTouchListener implements View.OnTouchListener {
    final StuInTestActivity activity;

    StuInTestTouchListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case  MotionEvent.ACTION_UP:
            if (activity.notePopup.isShowing()) {
                activity.notePopup.hide();
            } else {
                int[] loc = new int[2];
                // Adding the view's window offset turns view-relative coordinates into window
                // ones, e.g. a touch at (10, 20) in a view at (100, 200) gives (110, 220) before
                // the 50dp lift.
                activity.touchArea.getLocationInWindow(loc);
                // Show the popup 50dp above the touch point, in window coordinates
                activity.notePopup.show(activity.touchArea, (int) event.getX(), (int) event.getY(),
                    (int) event.getX() + loc[0], (int) event.getY() + loc[1] - DimensionUtil.dpToPx(
                        activity.getApplicationContext(), 50.0F));
            }
            break;
        }
        return true;
    }
}
