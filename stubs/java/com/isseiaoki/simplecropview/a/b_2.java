/* Stand-in for a piece of SimpleCropView (not served): the listener of an animator such as g_2. */
package com.isseiaoki.simplecropview.a;

public interface b_2 {
    /** The animation started. */
    void onStarted();

    /** A frame: the interpolated fraction, 0 to 1. */
    void onFrame(float fraction);

    /** The animation ended or was stopped. */
    void onFinished();
}
