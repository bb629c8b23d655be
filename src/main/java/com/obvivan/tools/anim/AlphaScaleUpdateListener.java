/*
 * Applies each animated float to the view's alpha and to both scale axes at once, so a value of
 * 0.5 shows the view half transparent at half size.
 */
package com.obvivan.tools.anim;

import android.animation.ValueAnimator;
import android.view.View;

class AlphaScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimActivity activity;
    final View view;

    AlphaScaleUpdateListener(AnimActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; AnimActivity.rotateyAnimRun2 runs it from 1 to
        // 0.
        float fraction = (Float) animation.getAnimatedValue();
        view.setAlpha(fraction);
        view.setScaleX(fraction);
        view.setScaleY(fraction);
    }
}
