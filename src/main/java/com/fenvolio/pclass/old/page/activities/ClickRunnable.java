/*
 * Clicks again the view held by ShareConfirmListener, which posts this one second after closing
 * the share.
 */
package com.fenvolio.pclass.old.page.activities;

class ClickRunnable implements  Runnable {
    final ShareConfirmListener owner;
    ClickRunnable(ShareConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.callOnClick();
    }
}
