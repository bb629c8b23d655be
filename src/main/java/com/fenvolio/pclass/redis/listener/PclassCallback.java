/*
 * Callback contract for a request that returns one PclassInfo or fails with an exception.
 */
package com.fenvolio.pclass.redis.listener;

import com.fenvolio.pclass.redis.bean3.PclassInfo;

import org.jetbrains.annotations.NotNull;

public interface PclassCallback {
    void onStart();
    void onSuccess(@NotNull PclassInfo pclassInfo);
    void onError(@NotNull Exception msg);
}
