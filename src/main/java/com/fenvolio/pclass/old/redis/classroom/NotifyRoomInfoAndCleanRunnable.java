/*
 * Gives the owning LockAllRunnable's callback the PRoomInfo held in the shared reference. The
 * reference is read when this runs, not when it is built. It then starts the state reset through
 * RedisTasks with the owner's context.
 */
package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

final class NotifyRoomInfoAndCleanRunnable implements Runnable
{
    final LockAllRunnable owner;
    final Ref.ObjectRef<PRoomInfo> ref;

    NotifyRoomInfoAndCleanRunnable(LockAllRunnable owner, Ref.ObjectRef<PRoomInfo> ref)
    {
        this.owner = owner;
        this.ref = ref;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onRoomReady(this.ref.element);
        RedisTasks.startStateReset(this.owner.context);
    }
}
