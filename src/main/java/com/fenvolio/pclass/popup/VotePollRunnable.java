/*
 * While voting is on, this requests the classroom's student cache map asynchronously and hands the
 * result to VoteResultCallback. It then schedules the next poll in five seconds, and once voting
 * is off it stops rescheduling.
 */
package com.fenvolio.pclass.popup;

import app.redis.RedisClient;

import com.fenvolio.pclass.util.LoginPrefs;

class VotePollRunnable implements Runnable {
    final VotePopup owner;

    VotePollRunnable(VotePopup p) {
        this.owner = p;
    }

    @Override
    public void run() {
        if (!this.owner.voting) {
            return;
        }
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(this.owner.context);
        RedisClient.holder.getInstance().getMapAsync(key, new VoteResultCallback(this));
        this.owner.scheduleVotePoll();
    }
}
