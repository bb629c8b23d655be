/*
 * Callback contract for a request that yields an ArrayList of PclassInfo or fails with an
 * exception.
 */
package com.fenvolio.pclass.redis.listener;

import com.fenvolio.pclass.redis.bean3.PclassInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface PclassArrayCallback {
    void onStart();
    void onError(@NotNull Exception msg);
    void onSuccess(@NotNull ArrayList<PclassInfo> listInfo);
}
