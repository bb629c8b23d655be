/*
 * When run, hands the room info currently in the shared holder to the push task's callback via
 * onRoomReady, then starts a state reset through RedisTasks.
 */
package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

final class PushSuccessTask implements Runnable {

    final PushRoomInfoTask task;
    final Ref.ObjectRef<PRoomInfo> holder;

    @Override
    public final void run() {
        task.callback.onRoomReady(holder.element);
        RedisTasks.startStateReset(task.context);
    }

    PushSuccessTask(PushRoomInfoTask task, Ref.ObjectRef<PRoomInfo> holder) {
        this.task = task;
        this.holder = holder;
    }
}
