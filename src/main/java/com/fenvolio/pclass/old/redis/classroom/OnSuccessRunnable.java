/*
 * ClassRoomChecker posts this to the main thread when no parseable class was found, and it calls
 * the no-argument onSuccess callback.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class OnSuccessRunnable implements Runnable {
    final ClassRoomChecker checker;


/**
 * 检查到redis统计的班级在线人数为0
 */

    OnSuccessRunnable(ClassRoomChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public final void run() {
        this.checker.callback.onSuccess();
    }
}
