package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class g_2 implements a_2 {
    // Frame interval in milliseconds (about 30 frames per second)
    private static final int a = Math.round(1000f / 30);

    // Whether the animation is running
    boolean e = false;
    // Animation listener
    b_2 g = new e_2(this);

    // Start time
    long d;
    // Duration
    long f;

    Interpolator b;

    ScheduledExecutorService c;

    public g_2(Interpolator i) {
        b = i;
    }


    @Override
    public void a(long duration) {
        // A negative duration falls back to 150 ms. Zero is kept.
        if (duration >= 0) {
            this.f = duration;
        } else {
            this.f = 150;
        }

        e = true;
        g.b();
        d = SystemClock.uptimeMillis();

        // Each start makes a new executor. The frame task runs at once (delay 0), then every 33
        // ms.
        if (c != null) c.shutdown();
        c = Executors.newSingleThreadScheduledExecutor();
        c.scheduleAtFixedRate(h, 0, a, TimeUnit.MILLISECONDS);
    }

    @Override
    public void a() {
        e = false;
        c.shutdown();
        g.a();
    }

    @Override
    public void a(b_2 listener) {
        // A null listener is ignored and the current one is kept.
        if (listener != null) {
            this.g = listener;
        }
    }

    // Per-frame task
    private final Runnable h = new f_2(this);

}
