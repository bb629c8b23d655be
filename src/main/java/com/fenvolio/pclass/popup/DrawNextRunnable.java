/*
 * Delayed step of the roll-call animation: each run calls RollCallPopup.rollNext, which may
 * schedule the next run.
 */
package com.fenvolio.pclass.popup;

class DrawNextRunnable implements Runnable {
    final RollCallPopup owner;

    DrawNextRunnable(RollCallPopup outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.rollNext();
    }
}
