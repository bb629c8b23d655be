package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

/**
 * element is read when the runnable runs, not when it is built.
 */
final class NotifyRoomInfoRunnable implements Runnable
{
    final LockAllRunnable owner;
    final Ref.ObjectRef<PRoomInfo> ref;

    NotifyRoomInfoRunnable(LockAllRunnable owner, Ref.ObjectRef<PRoomInfo> ref)
    {
        this.owner = owner;
        this.ref = ref;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onRoomReady(this.ref.element);
    }
}
