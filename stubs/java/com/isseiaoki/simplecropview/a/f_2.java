/* Stand-in for a piece of SimpleCropView (not served): g_2's frame task, reporting the interpolated fraction until the duration is over. */
package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;

class f_2 implements Runnable {
    final g_2 animator;

    f_2(g_2 animator) {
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
