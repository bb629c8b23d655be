/*
 * Passes the exception that stopped InitClassOnRoomTask to that task's callback onError, on the
 * main thread where the task posts it.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifyInitFailureRunnable implements Runnable
{
    final InitClassOnRoomTask owner;
    final Exception error;

    NotifyInitFailureRunnable(InitClassOnRoomTask owner, Exception error)
    {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run()
    {
        this.owner.callback.onError(this.error);
    }
}
