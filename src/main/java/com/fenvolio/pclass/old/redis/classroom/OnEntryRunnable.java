/*
 * Delivers one found entry to FindClassOnRoomTask's callback as the entry's key together with its
 * already parsed PclassInfo. The key is cast to String when run, so a non-String key throws at
 * that point rather than at construction.
 */
package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import java.util.Map;

final class OnEntryRunnable implements Runnable {
    final FindClassOnRoomTask task;
    final Map.Entry entry;
    final PclassInfo info;

    OnEntryRunnable(FindClassOnRoomTask task, Map.Entry entry, PclassInfo info) {
        super();
        this.task = task;
        this.entry = entry;
        this.info = info;
    }

    @Override
    public final void run() {
        this.task.callback.onEntry((String) this.entry.getKey(), this.info);
    }
}
