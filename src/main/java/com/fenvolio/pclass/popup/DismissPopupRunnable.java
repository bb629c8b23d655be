/*
 * Delayed task that closes the vote popup, reached through the listener that posted it, and only
 * if the popup is still showing.
 */
package com.fenvolio.pclass.popup;

class DismissPopupRunnable implements Runnable {
    final VoteToggleClickListener owner;

    DismissPopupRunnable(VoteToggleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.popup.isShowing()) {
            this.owner.owner.popup.dismiss();
        }

    }
}
