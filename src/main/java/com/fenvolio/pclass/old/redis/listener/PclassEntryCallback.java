package com.fenvolio.pclass.old.redis.listener;

import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Delivers one class at a time, together with its class id; both are declared non-null.
 */
public interface PclassEntryCallback {
    void onStart();
    /**
     * @param classId Class id.
     * @param pclass Class info.
     */
    void onEntry(@NotNull String classId, @NotNull PclassInfo pclass);
    /**
     * Called when error occurs.
     * @param e Error holder.
     */
    void onError(@NotNull Exception e);
}
