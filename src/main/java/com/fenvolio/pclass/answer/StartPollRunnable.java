/*
 * Creates the fragment's refreshTimer as a daemon Timer and schedules PushPollTask on it at once
 * and then every 5000 ms.
 */
package com.fenvolio.pclass.answer;

import java.util.Timer;

class StartPollRunnable implements Runnable {
    final WbAnswerFragment fragment;

    StartPollRunnable(WbAnswerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.refreshTimer = new Timer(true);
        this.fragment.refreshTimer.schedule(new PushPollTask(this), 0L, 5000L);
    }
}
