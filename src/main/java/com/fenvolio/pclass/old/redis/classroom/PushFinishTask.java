package com.fenvolio.pclass.old.redis.classroom;

final class PushFinishTask implements Runnable {
    final PushRoomInfoTask task;

    @Override
    public final void run() {
        // Unlike PushSuccessTask, this hands over task.pRoomInfo instead of a holder's element.
        task.callback.onRoomReady(task.pRoomInfo);
        RedisTasks.startStateReset(task.context);
    }

    PushFinishTask(PushRoomInfoTask task) {
        this.task = task;
    }
}
