/*
 * Callback contract for loading a List of PclassInfo rooms, with start, success, error and finish
 * hooks.
 */
package com.fenvolio.pclass.redis.listener;

import com.fenvolio.pclass.redis.bean3.PclassInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PclassListCallback {
    void onStart();
    void onError(@NotNull Exception msg);
    void onSuccess(@NotNull List<PclassInfo> rooms);
    void onFinish();
}
