/*
 * When run, puts a new daemon Timer in the owner's timer and schedules PollTask on it at once and
 * then every 5 seconds.
 */
package com.fenvolio.pclass.answer;

import java.util.Timer;

class TimerStartRunnable implements Runnable {

    final AnswerFragment owner;

    TimerStartRunnable(AnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timer = new Timer(true);
        owner.timer.schedule(new PollTask(this), 0, 5000);
    }
}
