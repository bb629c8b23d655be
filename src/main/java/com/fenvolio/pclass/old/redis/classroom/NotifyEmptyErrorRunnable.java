/*
 * Delivers an error made from a bare Exception to a LockAllRunnable's callback when no room state
 * could be read.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifyEmptyErrorRunnable implements Runnable {

    final LockAllRunnable lockAllRunnable;

    @Override
    public final void run() {
        lockAllRunnable.callback.onError(new Exception());
    }

    NotifyEmptyErrorRunnable(LockAllRunnable runnable) {
        lockAllRunnable = runnable;
    }
}
