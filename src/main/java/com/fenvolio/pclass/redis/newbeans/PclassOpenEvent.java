/*
 * Carries an open flag as a public field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

public class PclassOpenEvent {

    public PclassOpenEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
    public boolean isOpen;
}
