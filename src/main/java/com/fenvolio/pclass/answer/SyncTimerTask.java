/*
 * Polls mark counts on the timer thread. If the activity is gone or finishing, it cancels
 * pollTimer and clears it. Otherwise it asks the facade to check marks for markTag against
 * nextNotifyCount, with replies going to messageHandler.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {
    final AnswerMessageHandler owner;

    SyncTimerTask(AnswerMessageHandler messageHandler) {
        owner = messageHandler;
    }

    @Override
    public void run() {
        if (owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            owner.fragment.pollTimer.cancel();
            owner.fragment.pollTimer = null;
            return;
        }
        RoomRedisFacade.checkWbMarkCount(owner.fragment.getAppContext(), owner.fragment.markTag, owner.fragment.nextNotifyCount, owner.fragment.messageHandler);
    }
}
