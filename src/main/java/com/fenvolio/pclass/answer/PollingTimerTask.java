/*
 * Each time the timer runs while the owner's activity is alive, this calls checkWbMarkCount with
 * markTag, nextNotifyCount and messageHandler. Once the activity is gone or finishing, it cancels
 * pollTimer and sets it to null.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class PollingTimerTask extends TimerTask {
    final WbAnswerFragment owner;

    PollingTimerTask(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            owner.pollTimer.cancel();
            owner.pollTimer = null;
        } else {
            RoomRedisFacade.checkWbMarkCount(owner.getAppContext(), owner.markTag,
                    owner.nextNotifyCount, owner.messageHandler);
        }
    }
}
