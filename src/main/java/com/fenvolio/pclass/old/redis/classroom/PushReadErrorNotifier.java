/*
 * Posted to the main looper by RecoverPushTask when the stored state is missing or restoring
 * fails, so the task's callback gets onError there.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class PushReadErrorNotifier implements Runnable {
    final RecoverPushTask task;
    final Exception error;

    PushReadErrorNotifier(RecoverPushTask recoverPushTask, Exception exc) {
        this.task = recoverPushTask;
        this.error = exc;
    }

    @Override
    public final void run() {
        this.task.callback.onError(this.error);
    }
}
