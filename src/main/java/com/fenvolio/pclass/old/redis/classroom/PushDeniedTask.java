/*
 * When run, passes a newly created exception to the owning PushRoomInfoTask's callback onError.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class PushDeniedTask implements Runnable {

    final PushRoomInfoTask task;

    @Override
    public final void run() {
        task.callback.onError(new Exception("can push in this state"));
    }

    PushDeniedTask(PushRoomInfoTask task) {
        this.task = task;
    }
}
