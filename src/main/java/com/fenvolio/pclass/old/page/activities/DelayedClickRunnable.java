/*
 * Clicks again the view held by ExitShareListener; that listener posts it one second after the
 * screen share is closed.
 */
package com.fenvolio.pclass.old.page.activities;

class DelayedClickRunnable implements  Runnable {
    final ExitShareListener owner;
    DelayedClickRunnable(ExitShareListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.callOnClick();
    }
}
