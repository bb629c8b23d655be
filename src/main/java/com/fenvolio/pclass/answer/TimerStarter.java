/*
 * Starts a daemon Timer on the stats fragment that runs RefreshTimerTask2 at once and then every
 * 5000 ms, unless the fragment is detached or gone.
 */
package com.fenvolio.pclass.answer;

import java.util.Timer;

class TimerStarter implements Runnable {

    final AnswerStatFragment owner;

    TimerStarter(AnswerStatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isDetachedOrGone()) {
            return;
        }
        this.owner.answerTimer = new Timer(true);
        this.owner.answerTimer.schedule(new RefreshTimerTask2(this), 0, 5000);
    }
}
