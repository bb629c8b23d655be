/*
 * Posted to the main looper by RecoverPushTask so that the task's callback gets onCancel there.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class PushCancelNotifier implements Runnable {
    final RecoverPushTask task;

    PushCancelNotifier(RecoverPushTask recoverPushTask) {
        this.task = recoverPushTask;
    }

    @Override
    public final void run() {
        this.task.callback.onCancel();
    }
}
