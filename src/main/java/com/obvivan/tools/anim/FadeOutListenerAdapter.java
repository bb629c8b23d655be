/*
 * Detaches the animated view from its parent when the animation ends; extending
 * AnimatorListenerAdapter leaves the other callbacks as no-ops. Used by AnimActivity.fadeOut2.
 */
package com.obvivan.tools.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FadeOutListenerAdapter extends AnimatorListenerAdapter {
    final AnimActivity activity;
    final View view;

    FadeOutListenerAdapter(AnimActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup group = (ViewGroup) view.getParent();
        // A view that has no parent is left as it is.
        if (group != null)
            group.removeView(view);
    }
}
