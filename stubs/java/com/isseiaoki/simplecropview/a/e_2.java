/* Stand-in for a piece of SimpleCropView (not served): g_2's listener until another is given; it does nothing. */
package com.isseiaoki.simplecropview.a;

class e_2 implements b_2 {
    final g_2 animator;

    e_2(g_2 animator) {
        this.animator = animator;
    }

    @Override
    public void b() {
    }

    @Override
    public void a(float fraction) {
    }

    @Override
    public void a() {
    }
}
