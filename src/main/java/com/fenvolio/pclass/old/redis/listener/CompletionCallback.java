package com.fenvolio.pclass.old.redis.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Callback that reports only the outcome: success carries no value, and failure carries a non-null
 * exception.
 */
public interface CompletionCallback {
    void onSuccess();
    /**
     * Called when error occurs.
     * @param e Error holder.
     */
    void onError(@NotNull Exception e);
}
