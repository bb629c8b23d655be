/*
 * Carries a run flag as a public field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

public class RecordChangeEvent {

    public RecordChangeEvent(boolean isRun) {
        this.isRun = isRun;
    }

    public boolean isRun;
}
