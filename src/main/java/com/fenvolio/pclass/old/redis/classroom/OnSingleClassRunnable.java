/*
 * ClassRoomChecker posts this when the only online class is the stored classroom. It signals that
 * case by calling onStart, and passes no class data.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class OnSingleClassRunnable implements Runnable {
    final ClassRoomChecker checker;


/**
 * 只有当前教室的班级在线
 */

    OnSingleClassRunnable(ClassRoomChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public final void run() {
        this.checker.callback.onStart();
    }
}
