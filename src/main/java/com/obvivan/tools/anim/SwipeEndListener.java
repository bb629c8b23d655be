/*
 * Calls the fragment's onSwipeFinished when the slide-out animation ends; SwipeFragment attaches
 * it only when a release passed the swipe threshold.
 */
package com.obvivan.tools.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeEndListener extends AnimatorListenerAdapter {
    final SwipeFragment fragment;

    SwipeEndListener(SwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.onSwipeFinished();
    }
}
