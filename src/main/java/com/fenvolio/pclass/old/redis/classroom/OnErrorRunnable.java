/*
 * ClassRoomChecker posts this to the main looper when its query throws. It hands the exception,
 * already logged and reported, to the checker's onError callback.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class OnErrorRunnable implements Runnable {
    final ClassRoomChecker checker;
    final Exception error;


/**
 * 检查到错误消息
 */

    OnErrorRunnable(ClassRoomChecker checker, Exception error) {
        super();
        this.checker = checker;
        this.error = error;
    }

    @Override
    public final void run() {
        this.checker.callback.onError(this.error);
    }
}
