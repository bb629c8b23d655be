/*
 * Calls onSuccess on the callback held by the given ClassRoomCacheReset when run, and does nothing
 * else.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class NotifySuccessRunnable2 implements Runnable {

    final ClassRoomCacheReset roomActionRunnable;

    @Override
    public final void run() {
        roomActionRunnable.callback.onSuccess();
    }

    NotifySuccessRunnable2(ClassRoomCacheReset runnable) {
        roomActionRunnable = runnable;
    }
}
