/*
 * Stand-in for a piece of SimpleCropView (not served): ScheduledCropAnimator's listener until
 * another is given; it does nothing.
 */
package com.isseiaoki.simplecropview.a;

class SilentAnimatorListener implements CropAnimatorListener {
    final ScheduledCropAnimator animator;

    SilentAnimatorListener(ScheduledCropAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFrame(float fraction) {
    }

    @Override
    public void onFinished() {
    }
}
