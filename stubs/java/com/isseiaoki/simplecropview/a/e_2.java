/* Stand-in for a piece of SimpleCropView (not served): g_2's listener until another is given; it does nothing. */
package com.isseiaoki.simplecropview.a;

class e_2 implements b_2 {
    final g_2 animator;

    e_2(g_2 animator) {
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
