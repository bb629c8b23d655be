/*
 * Stand-in for a piece of SimpleCropView (not served): the animator that ScheduledCropAnimator
 * implements.
 */
package com.isseiaoki.simplecropview.a;

public interface CropAnimator {
    /** Starts an animation lasting the given milliseconds. */
    void start(long duration);

    /** Stops the animation. */
    void stop();

    void setListener(CropAnimatorListener listener);
}
