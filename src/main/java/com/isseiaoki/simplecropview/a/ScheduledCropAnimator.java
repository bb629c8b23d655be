/*
 * Drives a crop animation by running a frame task on a single-thread scheduled executor about
 * every 33 ms. Before scheduling, start records the duration and start time, which the task shares
 * with the interpolator and listener. stop shuts down the executor that start created and reports
 * completion, so start must be called first.
 */
package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledCropAnimator implements CropAnimator {
    // Frame interval in milliseconds (about 30 frames per second)
    private static final int FRAME_INTERVAL_MS = Math.round(1000f / 30);

    boolean running = false;
    /**
     * Stays in place until setListener is given a non-null listener. A null listener is ignored.
     */
    CropAnimatorListener listener = new SilentAnimatorListener(this);

    long startTime;
    long duration;

    Interpolator interpolator;

    ScheduledExecutorService executor;

    public ScheduledCropAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }


    @Override
    public void start(long duration) {
        // A negative duration falls back to 150 ms, while zero is kept as is.
        if (duration >= 0) {
            this.duration = duration;
        } else {
            this.duration = 150;
        }

        running = true;
        listener.onStarted();
        startTime = SystemClock.uptimeMillis();

        // Shutting down an executor from an earlier start cancels its periodic frames, so only one
        // schedule runs at a time.
        if (executor != null) executor.shutdown();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(frameTask, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        running = false;
        executor.shutdown();
        listener.onFinished();
    }

    @Override
    public void setListener(CropAnimatorListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * The task holds this animator and reads its fields on the executor thread.
     */
    private final Runnable frameTask = new FrameTask(this);

}
