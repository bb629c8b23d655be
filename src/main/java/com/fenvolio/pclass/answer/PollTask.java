/*
 * Timer job that, while the screen's activity is alive, loads whiteboard marks for its "pushId"
 * argument and current pageCount, delivering them to that screen's handler.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import java.util.TimerTask;

class PollTask extends TimerTask {

    final TimerStartRunnable owner;

    PollTask(TimerStartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Once the activity is gone or finishing, the timer is cancelled and cleared, so polling
        // stops with the screen.
        if (this.owner.owner.getActivity() == null || this.owner.owner.getActivity().isFinishing()) {
            this.owner.owner.timer.cancel();
            this.owner.owner.timer = null;
        } else {
            RoomRedisFacade.loadWbMarks(this.owner.owner.getAppContext(), this.owner.owner.getArguments().getString("pushId"), this.owner.owner.pageCount, this.owner.owner.handler);
        }
    }
}
