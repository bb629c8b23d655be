/*
 * Delayed task that sends the race start for a RaceAnswerPopup round and schedules its finish, but
 * only if that round is still the current one.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class RedisUpdateRunnable implements Runnable
{
    final RaceAnswerPopup owner;
    final String messageId;
    
    RedisUpdateRunnable(RaceAnswerPopup owner)
    {
        this.owner = owner;
        // The id is captured when the task is made; a new round sets a different id, and the task
        // then does nothing.
        this.messageId = owner.messageId;
    }
    
    @Override
    public void run()
    {
        if (messageId == null || !messageId.equals(owner.messageId)) return;
        RedisTasks.sendRaceStart(owner.context, owner.messageId);
        owner.scheduleFinish();
    }
}
