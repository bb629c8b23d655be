/*
 * A timer task that polls the mark count for MarkAnswerFragment with its markTag, pollCount and
 * handler. Once the fragment is destroyed, it cancels and clears the fragment's refresh timer
 * instead of polling.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.Timer;
import java.util.TimerTask;

class RefreshTimerTask3 extends TimerTask {
    final MarkAnswerFragment owner;

    RefreshTimerTask3(MarkAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.destroyed) {
            Timer timer = this.owner.refreshTimer;
            if (timer != null) timer.cancel();
            this.owner.refreshTimer = null;
            return;
        }
        RoomRedisFacade.checkWbMarkCount(this.owner.getAppContext(), this.owner.markTag, this.owner.pollCount, this.owner.handler);
    }
}
