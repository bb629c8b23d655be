/*
 * Carries one flag, isPush, set once by the constructor.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class PushChangeEvent {
    public boolean isPush;

    public PushChangeEvent(boolean isPush) {
        this.isPush = isPush;
    }
}
