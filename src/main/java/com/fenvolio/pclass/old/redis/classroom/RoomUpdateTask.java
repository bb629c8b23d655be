/*
 * Reads the room info from the shared Ref at run time and passes it to onRoomReady of the callback
 * held by an OverTestPushTask.
 */
package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import kotlin.jvm.internal.Ref;

final class RoomUpdateTask implements Runnable {
    final OverTestPushTask holder;
    final Ref.ObjectRef<PRoomInfo> result;

    @Override
    public final void run() {
        holder.callback.onRoomReady(result.element);
    }

    RoomUpdateTask(OverTestPushTask holderThis, Ref.ObjectRef<PRoomInfo> resultObj) {
        holder = holderThis;
        result = resultObj;
    }
}
