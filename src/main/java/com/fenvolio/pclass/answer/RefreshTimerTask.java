/*
 * Runs on the timer thread each period. If the activity is gone or finishing, it cancels the
 * refresh timer and clears it. Otherwise it asks the facade to check answer counts, passing the
 * push id, the adapter's current item count and markHandler for the reply.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final StartTimerRunnable owner;

    RefreshTimerTask(StartTimerRunnable startTimerRunnable) {
        owner = startTimerRunnable;
    }

    @Override
    public void run() {
        if (owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing()) {
            owner.owner.refreshTimer.cancel();
            owner.owner.refreshTimer = null;
            return;
        }
        RoomRedisFacade.checkWbAnswerCount(owner.owner.getAppContext(), owner.owner.getArguments().getString("pushId"), owner.owner.answerAdapter.getItemCount(), owner.owner.markHandler);
    }
}
