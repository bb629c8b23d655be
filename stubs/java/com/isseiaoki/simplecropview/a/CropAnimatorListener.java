/*
 * Stand-in for a piece of SimpleCropView (not served): the listener of an animator such as
 * ScheduledCropAnimator.
 */
package com.isseiaoki.simplecropview.a;

public interface CropAnimatorListener {
    /** The animation started. */
    void onStarted();

    /** A frame: the interpolated fraction, 0 to 1. */
    void onFrame(float fraction);

    /** The animation ended or was stopped. */
    void onFinished();
}
