/*
 * Runnable that hands a captured exception to onError of the callback held by a
 * ClassRoomCacheReset, on whichever thread runs it.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class ErrorNotifyTask implements Runnable {
    final ClassRoomCacheReset holder;
    final Exception error;

    @Override
    public final void run() {
        holder.callback.onError(error);
    }

    ErrorNotifyTask(ClassRoomCacheReset holderThis, Exception errorCapture) {
        holder = holderThis;
        error = errorCapture;
    }
}
