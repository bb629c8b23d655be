/*
 * Polls the mark count on the finish timer's thread, using the pushId argument plus "*mark" as the
 * key, the last known count, and the fragment's mark handler.
 */
package com.fenvolio.pclass.answer;

import android.content.Context;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class PushMarkTask extends TimerTask {
    final AnswerHandler owner;

    PushMarkTask(AnswerHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Once the activity is gone or finishing, the task cancels and clears the timer instead of
        // polling.
        if (owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            owner.fragment.finishTimer.cancel();
            owner.fragment.finishTimer = null;
            return;
        }
        Context context = owner.fragment.getContext();
        RoomRedisFacade.checkWbMarkCount(
                context,
                owner.fragment.getArguments().getString("pushId") + "*mark",
                owner.fragment.lastCount, owner.fragment.markHandler);
    }
}
