/*
 * Logs each animation callback through Logger and, when the animation ends, removes the animated
 * view from its parent; AnimActivity.fadeOut attaches it to an alpha animation.
 */
package com.obvivan.tools.anim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.util.Logger;

class FadeOutListener implements Animator.AnimatorListener {
    final AnimActivity activity;
    final View view;

    FadeOutListener(AnimActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.logTest("onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.logTest("onAnimationEnd");
        ViewGroup group = (ViewGroup) view.getParent();
        // Android also calls onAnimationEnd after a cancel, so a cancelled fade still detaches the
        // view. A view without a parent is left alone.
        if (group != null)
            group.removeView(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Logger.logTest("onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Logger.logTest("onAnimationRepeat");
    }
}
