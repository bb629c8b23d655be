/*
 * Makes the splash screen's light image visible when run, one second after the bounce animation
 * starts, which matches that animation's duration.
 */
package com.fenvolio.pclass.func.start;

import android.view.View;

/**
 * Posted by startAnimations.
 */
final class ShowLightRunnable implements Runnable {
    final StartActivity activity;

    @Override
    public final void run() {
        StartActivity.getLightView(this.activity).setVisibility(View.VISIBLE);
    }

    ShowLightRunnable(StartActivity activity) {
        this.activity = activity;
    }
}
