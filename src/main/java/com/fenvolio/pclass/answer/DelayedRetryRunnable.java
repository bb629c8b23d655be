/*
 * Runs on the UI thread after a classmate fetch fails and schedules DelayedRefreshTask to reload
 * the list 5000 ms later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

class DelayedRetryRunnable implements Runnable {

    final SampleUserCallback userCallback;

    DelayedRetryRunnable(SampleUserCallback sampleUserCallback) {
        this.userCallback = sampleUserCallback;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new DelayedRefreshTask(this), 5000);
    }
}
