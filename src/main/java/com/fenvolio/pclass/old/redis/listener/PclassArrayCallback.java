package com.fenvolio.pclass.old.redis.listener;

import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Like PclassListCallback, but delivers an ArrayList and has no success notification.
 */
public interface PclassArrayCallback {
    void onStart();
    /**
     * @param pclassArray Class list array.
     */
    void onListLoaded(@NotNull ArrayList<PclassInfo> pclassArray);
    /**
     * Called when error occurs.
     * @param e Error holder.
     */
    void onError(@NotNull Exception e);
}
