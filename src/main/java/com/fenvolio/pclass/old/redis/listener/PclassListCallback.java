package com.fenvolio.pclass.old.redis.listener;

import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for loading a list of classes; the list passed to onListLoaded is declared non-null.
 */
public interface PclassListCallback {
    void onStart();
    /**
     * @param pclassList Class list.
     */
    void onListLoaded(@NotNull List<PclassInfo> pclassList);
    /**
     * Called when error occurs.
     * @param e Error holder.
     */
    void onError(@NotNull Exception e);

    void onSuccess();
}
