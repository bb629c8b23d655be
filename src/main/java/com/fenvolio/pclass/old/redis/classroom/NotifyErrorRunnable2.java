/*
 * Passes the exception a LockAllRunnable caught to that runnable's callback; LockAllRunnable posts
 * it to the main looper.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifyErrorRunnable2 implements Runnable {

    final LockAllRunnable lockAllRunnable;
    final Exception error;

    @Override
    public final void run() {
        lockAllRunnable.callback.onError(error);
    }

    NotifyErrorRunnable2(LockAllRunnable runnable, Exception e) {
        lockAllRunnable = runnable;
        error = e;
    }
}
