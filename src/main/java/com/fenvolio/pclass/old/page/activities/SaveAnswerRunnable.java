/*
 * When run, calls RoomRedisFacade.checkWbAnswerCount for the activity's pushId with 0 and a null
 * callback.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class SaveAnswerRunnable implements Runnable {
    final StuInTestActivity activity;
    SaveAnswerRunnable(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomRedisFacade.checkWbAnswerCount(activity.getApplicationContext(),activity.pushId, 0,null);
    }
}
