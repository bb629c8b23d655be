/*
 * Lets the user drag the collapsed floating icon around the screen and turns a short tap into a
 * click. It moves the overlay window itself through WindowManager and keeps it inside the
 * service's min/max bounds. It treats the service's lastX/lastY as the icon's resting spot.
 */
package com.fenvolio.pclass.old.windows;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener
        implements View.OnTouchListener {


    final SuspendWindowService service;

    DragTouchListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the board is shown, the window is full screen and MoveTouchListener is on
        // mainButton, so any event reaching this listener is simply consumed.
        if (service.boardView.getVisibility() == View.VISIBLE) {
            return true;
        }


        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_OUTSIDE:
                break;
            // touch down code
            case MotionEvent.ACTION_DOWN:

                break;
            // touch move code
            case MotionEvent.ACTION_MOVE:

                // Centers the icon under the finger and offsets it by the status bar: a raw touch
                // at (500, 800) with iconSize 100 and statusBarHeight 60 puts the window at (450,
                // 690).
                int x = (int) event.getRawX() - service.iconSize / 2;
                int y = (int) event.getRawY() - service.statusBarHeight - service.iconSize / 2;

                // Out-of-range points are ignored rather than clamped, so the icon stays at its
                // last in-range position.
                if (x >= service.minX && x <= service.maxX && y >= service.minY && y <= service.maxY) {
                    service.layoutParams.x = x;
                    service.layoutParams.y = y;
                    service.windowManager.updateViewLayout(service.rootView, service.layoutParams);
                }
                break;
            // touch cancel and up code
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release within touchSlop of the resting spot counts as a click (unless
                // cancelled) and snaps back to it; otherwise the drop point becomes the new
                // resting spot.
                if (Math.abs(service.lastX - service.layoutParams.x) < service.touchSlop && Math.abs(service.lastY - service.layoutParams.y) < service.touchSlop) {
                    // Because this listener always returns true, the view never handles the click
                    // itself. The main-button click listener fires only through this explicit
                    // performClick, and only on ACTION_UP.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    service.layoutParams.x = service.lastX;
                    service.layoutParams.y = service.lastY;
                    service.windowManager.updateViewLayout(service.rootView, service.layoutParams);
                } else {
                    service.lastX = service.layoutParams.x;
                    service.lastY = service.layoutParams.y;
                }
                break;
        }
        return true;
    }
}
