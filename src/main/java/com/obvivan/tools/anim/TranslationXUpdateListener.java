/*
 * Writes each animated float into the fragment's contentView translationX; SwipeFragment uses it
 * for both the spring-back and the slide-out after a release.
 */
package com.obvivan.tools.anim;

import android.animation.ValueAnimator;

class TranslationXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeFragment fragment;

    TranslationXUpdateListener(SwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.contentView.setTranslationX((Float) animation.getAnimatedValue());
    }
}
