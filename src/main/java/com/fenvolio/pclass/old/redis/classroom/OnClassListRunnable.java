/*
 * Runs on the main thread after ClassRoomChecker finds one or more online classes and passes the
 * deduplicated PclassInfo list to the checker's onListLoaded callback.
 */
package com.fenvolio.pclass.old.redis.classroom;

import java.util.ArrayList;

final class OnClassListRunnable implements Runnable {
    final ClassRoomChecker checker;
    final ArrayList classes;


/**
 * 回调在线班级列表
 */

    OnClassListRunnable(ClassRoomChecker checker, ArrayList classes) {
        super();
        this.checker = checker;
        this.classes = classes;
    }

    @Override
    public final void run() {
        this.checker.callback.onListLoaded(this.classes);
    }
}
