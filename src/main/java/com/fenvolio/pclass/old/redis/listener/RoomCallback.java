/*
 * Callback for room-state work: onRoomReady receives the loaded PRoomInfo and onError the
 * exception; SynWithZrtTask posts both calls to the main looper.
 */
package com.fenvolio.pclass.old.redis.listener;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

public interface RoomCallback {
    /**
     * @param pRoomInfo Room info.
     */
    void onRoomReady(@NotNull PRoomInfo pRoomInfo);
    /**
     * Handle error holder.
     * @param e Exception.
     */
    void onError(@NotNull Exception e);

    void onCancel();

    /**
     * Static empty bodies for each of the three methods, taking the callback as $this, for
     * implementers that want a no-op.
     */
    final class DefaultImpls {
        public static void onCancel(RoomCallback $this) {
        }

        public static void onRoomReady(RoomCallback $this, @NotNull PRoomInfo pRoomInfo) {
        }

        public static void onError(RoomCallback $this, @NotNull Exception e) {
        }
    }
}
