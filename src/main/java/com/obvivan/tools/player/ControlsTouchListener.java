/*
 * Toggles the player's controls bar on each touch and keeps the fragment's watch thread in step.
 * Showing the bar starts a StallThread, or resets lastUpdateTime if a thread already exists, and
 * hiding it stops and drops the thread. The callback is told true when the bar appears and false
 * when it hides.
 */
package com.obvivan.tools.player;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
    final VideoFragment fragment;

    ControlsTouchListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // toggle visibility controls bar
        if (fragment.controls.getVisibility() == View.INVISIBLE) {
            fragment.controls.setVisibility(View.VISIBLE);
            if (fragment.callback != null) {
                fragment.callback.onPlayStateChanged(true);
            }
            if (fragment.watchThread == null) {
                fragment.watchThread = fragment.new StallThread();
                fragment.watchThread.start();
            } else {
                fragment.lastUpdateTime = 0;
            }
        } else {
            fragment.controls.setVisibility(View.INVISIBLE);
            if (fragment.callback != null) {
                fragment.callback.onPlayStateChanged(false);
            }
            if (fragment.watchThread != null) {
                fragment.watchThread.running = false;
                fragment.watchThread = null;
            }
        }
        // Returning false leaves the touch event unconsumed for other handlers.
        return false;
    }
}
