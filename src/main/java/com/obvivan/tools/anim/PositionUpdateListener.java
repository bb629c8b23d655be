/*
 * Moves the view to each animated PointF by setting its x and y, which are in its parent's
 * coordinates; AnimActivity.paowuxian pairs it with PointEvaluator.
 */
package com.obvivan.tools.anim;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimActivity activity;
    final View view;

    PositionUpdateListener(AnimActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield PointF values, or this cast fails.
        PointF p = (PointF) animation.getAnimatedValue();
        // 获取当前的p值
        // 更改按钮的(x,y)位置
        view.setX(p.x);
        view.setY(p.y);
    }
}
