/* Stand-in for a piece of SimpleCropView (not served): the animator that g_2 implements. */
package com.isseiaoki.simplecropview.a;

public interface a_2 {
    /** Starts an animation lasting the given milliseconds. */
    void a(long duration);

    /** Stops the animation. */
    void a();

    void a(b_2 listener);
}
