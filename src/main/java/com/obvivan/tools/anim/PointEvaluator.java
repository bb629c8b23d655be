/*
 * Turns the animation fraction into a point on a parabola, ignoring the given start and end
 * values: x = 600·f and y = 900·f², so f = 0.5 gives (300, 225) and f = 1 gives (600, 900).
 */
package com.obvivan.tools.anim;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

class PointEvaluator implements TypeEvaluator<PointF> {
    final AnimActivity activity;

    PointEvaluator(AnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public PointF evaluate(float fraction, PointF outFarmer, PointF ourPoint) {
        // A new PointF is made for each frame, so a listener may keep the one it receives.
        PointF mPoint = new PointF();
        mPoint.x = 200 * fraction * 3;
        mPoint.y = 100 * (fraction * 3) * (fraction * 3);
        return mPoint;
    }
}
