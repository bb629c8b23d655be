/*
 * A timer task that polls the mark count for ResultMessageHandler2's fragment, using its markTag,
 * pollCount and handler. Once that fragment is destroyed, the task cancels and clears the
 * fragment's refresh timer instead of polling, which stops further runs.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.Timer;
import java.util.TimerTask;

class ControlTimerTask extends TimerTask {
    final ResultMessageHandler2 owner;

    ControlTimerTask(ResultMessageHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.fragment.destroyed) {
            Timer timer = this.owner.fragment.refreshTimer;
            if (timer != null) timer.cancel();
            this.owner.fragment.refreshTimer = null;
            return;
        }
        RoomRedisFacade.checkWbMarkCount(this.owner.fragment.getAppContext(), this.owner.fragment.markTag, this.owner.fragment.pollCount, this.owner.fragment.handler);
    }
}
