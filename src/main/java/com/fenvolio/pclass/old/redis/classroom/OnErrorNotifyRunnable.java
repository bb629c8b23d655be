/*
 * Holds an exception caught by FindClassOnRoomTask and forwards it to that task's onError callback
 * when run.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class OnErrorNotifyRunnable implements Runnable {
    final FindClassOnRoomTask task;
    final Exception error;

    OnErrorNotifyRunnable(FindClassOnRoomTask task, Exception error) {
        super();
        this.task = task;
        this.error = error;
    }

    @Override
    public final void run() {
        this.task.callback.onError(this.error);
    }
}
