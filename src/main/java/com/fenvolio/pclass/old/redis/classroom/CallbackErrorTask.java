/*
 * When run, passes the stored exception to the owning OverTestPushTask's callback onError;
 * OverTestPushTask posts it to the main looper.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class CallbackErrorTask implements Runnable {

    final OverTestPushTask task;
    final Exception error;

    @Override
    public final void run() {
        task.callback.onError(error);
    }

    CallbackErrorTask(OverTestPushTask task, Exception error) {
        this.task = task;
        this.error = error;
    }
}
