/*
 * Carries an exception from PushRoomInfoTask so that the task's callback gets onError on the main
 * looper, where it is posted.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class PushErrorNotifier implements Runnable {
    final PushRoomInfoTask task;
    final Exception error;

    PushErrorNotifier(PushRoomInfoTask pushRoomInfoTask, Exception exc) {
        this.task = pushRoomInfoTask;
        this.error = exc;
    }

    @Override
    public final void run() {
        this.task.callback.onError(this.error);
    }
}
