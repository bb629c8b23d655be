/*
 * Polling step that StartPollRunnable schedules every 5 s. It passes the fragment's pushId
 * argument, the adapter's item count and messageHandler to RoomRedisFacade.checkWbAnswerCount.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class PushPollTask extends TimerTask {
    final StartPollRunnable starter;

    PushPollTask(StartPollRunnable starter) {
        this.starter = starter;
    }

    public void run() {
        // Once the activity is gone or finishing, the timer cancels itself and the field is set to
        // null, which ends the poll.
        if (this.starter.fragment.getActivity() == null || this.starter.fragment.getActivity().isFinishing()) {
            this.starter.fragment.refreshTimer.cancel();
            this.starter.fragment.refreshTimer = null;
            return;
        }

        String pushId = this.starter.fragment.getArguments().getString("pushId");
        RoomRedisFacade.checkWbAnswerCount(this.starter.fragment.getAppContext(), pushId, this.starter.fragment.answerAdapter.getItemCount(), this.starter.fragment.messageHandler);
    }
}
