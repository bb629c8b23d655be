package com.fenvolio.pclass.func.start;

/**
 * Posted by startAnimations. A visibility of 0 is View.VISIBLE.
 */
final class ShowLightRunnable implements Runnable {
    final StartActivity activity;

    @Override
    public final void run() {
        StartActivity.getLightView(this.activity).setVisibility(0);
    }

    ShowLightRunnable(StartActivity activity) {
        this.activity = activity;
    }
}
