/*
 * Stand-in for a piece of SimpleCropView (not served): ScheduledCropAnimator's frame task, reporting
 * the interpolated fraction until the duration is over.
 */
package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;

class FrameTask implements Runnable {
    final ScheduledCropAnimator animator;

    FrameTask(ScheduledCropAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - animator.startTime;
        if (elapsed >= animator.duration) {
            animator.running = false;
            animator.executor.shutdown();
            animator.listener.onFinished();
        } else {
            animator.listener.onFrame(animator.interpolator.getInterpolation(elapsed / (float) animator.duration));
        }
    }
}
