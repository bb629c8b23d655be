/*
 * Receives either an operation's typed result or the exception it failed with.
 */
package com.fenvolio.callback;

import org.jetbrains.annotations.NotNull;

/**
 * 操作结果回调。
 */

public interface ResultCallback<T> {
    void onResult(T result);

    void onError(@NotNull Exception e);
}
