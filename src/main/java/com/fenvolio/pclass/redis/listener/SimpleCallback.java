/*
 * Callback with only start and error hooks; it has no success method.
 */
package com.fenvolio.pclass.redis.listener;

import org.jetbrains.annotations.NotNull;

public interface SimpleCallback {
    void onStart();
    void onError(@NotNull Exception msg);
}
