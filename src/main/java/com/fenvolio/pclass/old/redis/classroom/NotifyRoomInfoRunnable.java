package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

/**
 * element is read when the runnable runs, not when it is built, and is cast to PRoomInfo. A value
 * of another type throws here.
 */
final class NotifyRoomInfoRunnable implements Runnable
{
    final LockAllRunnable owner;
    final Ref.ObjectRef ref;

    NotifyRoomInfoRunnable(LockAllRunnable owner, Ref.ObjectRef ref)
    {
        this.owner = owner;
        this.ref = ref;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onRoomReady((PRoomInfo)this.ref.element);
    }
}
