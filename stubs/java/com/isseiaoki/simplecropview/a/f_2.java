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
        long elapsed = SystemClock.uptimeMillis() - animator.d;
        if (elapsed >= animator.f) {
            animator.e = false;
            animator.c.shutdown();
            animator.g.a();
        } else {
            animator.g.a(animator.b.getInterpolation(elapsed / (float) animator.f));
        }
    }
}
