/*
 * Polls the mark count for the pushId argument plus the "*mark" suffix, passing the fragment's
 * last count and handler. Once the activity is gone or finishing, it instead cancels the
 * fragment's finishTimer and sets it to null.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class MarkTimerTask extends TimerTask {
    final AnswerMarkFragment fragment;

    MarkTimerTask(AnswerMarkFragment answerMarkFragment) {
        this.fragment = answerMarkFragment;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
            this.fragment.finishTimer.cancel();
            this.fragment.finishTimer = null;
            return;
        }
        RoomRedisFacade.checkWbMarkCount(this.fragment.getAppContext(), this.fragment.getArguments().getString("pushId") + "*mark", this.fragment.lastCount, this.fragment.markHandler);
    }
}
