/*
 * Main-looper step posted by SynWithZrtTask: reads the room info from the shared Ref when it runs
 * and passes it to onRoomReady of that task's callback.
 */
package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

final class RoomSuccessTask implements Runnable {
    final SynWithZrtTask holder;
    final Ref.ObjectRef<PRoomInfo> result;

    @Override
    public final void run() {
        holder.callback.onRoomReady(result.element);
    }

    RoomSuccessTask(SynWithZrtTask holderThis, Ref.ObjectRef<PRoomInfo> resultObj) {
        holder = holderThis;
        result = resultObj;
    }
}
