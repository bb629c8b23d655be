/*
 * Carries one flag, isRun, set once by the constructor.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class RecordChangeEvent {
    public boolean isRun;

    public RecordChangeEvent(boolean isRun) {
        this.isRun = isRun;
    }
}
