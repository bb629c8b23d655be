/*
 * Passes the answer map read by CheckPtAnswerCacheTask to the callback's onValue, on the main
 * thread where that task posts it.
 */
package com.fenvolio.pclass.old.redis.classroom;

import java.util.Map;

final class NotifyMapRunnable implements Runnable
{
    final CheckPtAnswerCacheTask owner;
    final Map map;

    NotifyMapRunnable(CheckPtAnswerCacheTask owner, Map map)
    {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onValue(this.map);
    }
}
