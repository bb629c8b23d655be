/*
 * Carries one public boolean, isOpen, set by the constructor.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class PclassOpenEvent {
    public boolean isOpen;

    public PclassOpenEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
