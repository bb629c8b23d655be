/*
 * Polling step for the race popup. While active, it requests the classroom's student map
 * asynchronously and reschedules itself 5 s later.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.util.LoginPrefs;

import app.redis.RedisClient;

class RefreshStudentsRunnable implements Runnable {
    final RaceAnswerPopup owner;

    RefreshStudentsRunnable(RaceAnswerPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            String classroomId = LoginPrefs.getClassroomId(this.owner.context);
            // Example: classroom id 42 gives the key
            // com.fenvolio.pclasspcl_cache_classroom_mate_stu:42.
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append("com.fenvolio.pclass");
            keyBuilder.append("pcl_cache_classroom_mate_stu:");
            keyBuilder.append(classroomId);
            RedisClient.Companion.getInstance().getMapAsync(keyBuilder.toString(), new StudentMapCallback(this));
            // The reschedule doesn't wait for the result, so a slow or failed request doesn't stop
            // the loop.
            this.owner.scheduleRefresh();
        }
    }
}
