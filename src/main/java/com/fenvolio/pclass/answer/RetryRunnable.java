/*
 * Runs on the UI thread after a cache read fails and posts RefreshTask3 to run five seconds later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

class RetryRunnable implements Runnable {
    final SampleLoadCallback owner;

    RetryRunnable(SampleLoadCallback owner) {
        this.owner = owner;
    }

    public void run() {
        (new Handler()).postDelayed(new RefreshTask3(this), 5000L);
    }
}
