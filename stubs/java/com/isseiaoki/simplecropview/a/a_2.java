/* Stand-in for a piece of SimpleCropView (not served): the animator that g_2 implements. */
package com.isseiaoki.simplecropview.a;

public interface a_2 {
    /** Starts an animation lasting the given milliseconds. */
    void start(long duration);

    /** Stops the animation. */
    void stop();

    void setListener(b_2 listener);
}
