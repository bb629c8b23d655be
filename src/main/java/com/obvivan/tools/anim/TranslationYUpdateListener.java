/*
 * Sets each animated float as the view's vertical translation; AnimActivity.verticalRun runs it
 * from 0 to 300, moving the view down by up to 300 pixels.
 */
package com.obvivan.tools.anim;

import android.animation.ValueAnimator;
import android.view.View;

class TranslationYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimActivity activity;
    final View view;

    TranslationYUpdateListener(AnimActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 获取当前属性值
        float currentValue = (float) animation.getAnimatedValue();

        // 设置到点按钮上
        view.setTranslationY(currentValue);
    }
}
