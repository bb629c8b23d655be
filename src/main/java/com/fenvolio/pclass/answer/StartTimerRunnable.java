/*
 * Unless the mark fragment is detached or gone, starts a daemon timer that runs RefreshTimerTask
 * at once and then every 5000 ms.
 */
package com.fenvolio.pclass.answer;

import java.util.Timer;

class StartTimerRunnable implements Runnable {
    final AnswerMarkFragment owner;

    StartTimerRunnable(AnswerMarkFragment answerMarkFragment) {
        owner = answerMarkFragment;
    }

    @Override
    public void run() {
        if (!owner.isDetachedOrGone()) {
            owner.refreshTimer = new Timer(true);
            owner.refreshTimer.schedule(new RefreshTimerTask(this), 0, 5000);
        }
    }
}
