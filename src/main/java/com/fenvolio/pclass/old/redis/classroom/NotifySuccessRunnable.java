/*
 * Calls onSuccess on InitClassOnRoomTask's callback after all of that task's Redis writes have
 * finished, on the main thread.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifySuccessRunnable implements Runnable
{
    final InitClassOnRoomTask owner;

    NotifySuccessRunnable(InitClassOnRoomTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onSuccess();
    }
}
