package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class RedisUpdateRunnable implements Runnable
{
    final RaceAnswerPopup owner;
    
    RedisUpdateRunnable(RaceAnswerPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        // Starts a student sync for the current round's messageId, then schedules the finish
        // again.
        RedisTasks.startStudentSync(owner.context, owner.messageId);
        owner.scheduleFinish();
    }
}
