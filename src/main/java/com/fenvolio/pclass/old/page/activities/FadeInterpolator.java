/*
 * Interpolator that returns its input unchanged and, as a side effect, sets a view's scale and
 * alpha.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;
import android.view.animation.Interpolator;

class FadeInterpolator implements Interpolator {
    final GroupTchActivity activity;
    final View view;

    FadeInterpolator(GroupTchActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public float getInterpolation(float input) {
        // Scale goes from 0 to 1 and alpha from 1 to 0 over input 0–0.25, then again over
        // 0.25–0.5. For example, 0.375 gives scale 0.5 and alpha 0.5. Inputs above 0.5 change
        // nothing.
        if (input <= 0.25d) {
            view.setScaleX(4.0f * input);
            view.setScaleY(4.0f * input);
            view.setAlpha(1.0f - (4.0f * input));
        } else if (input <= 0.5d) {
            view.setScaleX(4.0f * (input - 0.25f));
            view.setScaleY(4.0f * (input - 0.25f));
            view.setAlpha(1.0f - (4.0f * (input - 0.25f)));
        }
        return input;
    }
}
