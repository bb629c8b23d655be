/*
 * Reinstalls the default slide transition on the activity's container, sized to the fragment's
 * width; AnimActivity posts it 50 ms after removing the fragment.
 */
package com.obvivan.tools.anim;

import com.obvivan.tools.anim.transition.AnimHelper;

class LayoutRunnable implements Runnable {

    final AnimActivity activity;

    LayoutRunnable(AnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AnimHelper.setDefaultSlideTransition(activity.container, activity.fragment.getWidth());
    }
}
