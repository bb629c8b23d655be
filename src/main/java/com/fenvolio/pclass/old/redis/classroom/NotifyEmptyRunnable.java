/*
 * Runs on the main thread after FindClassesOnRoomTask parsed no entries, and signals that by
 * calling the callback's onStart.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifyEmptyRunnable implements Runnable
{
    final FindClassesOnRoomTask owner;

    NotifyEmptyRunnable(FindClassesOnRoomTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onStart();
    }
}
