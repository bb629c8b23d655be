/*
 * Delivers the exception caught by FindClassesOnRoomTask to its callback's onError. The task posts
 * it to the main looper, so it runs there.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifyErrorRunnable implements Runnable
{
    final FindClassesOnRoomTask owner;
    final Exception error;

    NotifyErrorRunnable(FindClassesOnRoomTask owner, Exception error)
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
