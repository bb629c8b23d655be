/*
 * Callback contract for a request that returns one PRoomInfo or fails with an exception.
 */
package com.fenvolio.pclass.redis.listener;

import com.fenvolio.pclass.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

public interface RoomCallback {
    void onStart();
    void onSuccess(@NotNull PRoomInfo roomInfo);
    void onError(@NotNull Exception msg);
}
