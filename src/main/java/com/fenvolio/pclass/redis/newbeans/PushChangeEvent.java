/*
 * Carries a push flag as a public field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

public class PushChangeEvent {

    public PushChangeEvent(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isPush;
}
