/*
 * Timer tick for the object reached through owner.owner. It fetches the map at cacheKey into
 * CountCallback, then, while still attached, runs refreshStatistics on the UI thread and checks
 * the answer count for the pushId argument.
 */
package com.fenvolio.pclass.answer;

import java.util.TimerTask;

import app.redis.RedisClient;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class RefreshTimerTask2 extends TimerTask {
    final TimerStarter owner;

    RefreshTimerTask2(TimerStarter starter) {
        this.owner = starter;
    }

    @Override
    public void run() {
        // A missing or finishing activity cancels the timer from inside its own task and nulls the
        // field, which ends the cycle.
        if (owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing()) {
            owner.owner.answerTimer.cancel();
            owner.owner.answerTimer = null;
            return;
        }

        RedisClient.getInstance().getMapAsync(owner.owner.cacheKey, new CountCallback(this));

        if (owner.owner.isDetachedOrGone()) {
            return;
        }

        owner.owner.getActivity().runOnUiThread(new RefreshTask2(this));

        RoomRedisFacade.checkWbAnswerCount(owner.owner.getAppContext(), owner.owner.getArguments().getString("pushId"), 0, owner.owner.handler);
    }
}
