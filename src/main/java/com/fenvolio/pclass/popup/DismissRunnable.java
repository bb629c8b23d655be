/*
 * Runnable that dismisses the shake hint popup; ShakeHintPopup posts it three seconds after
 * showing.
 */
package com.fenvolio.pclass.popup;

class DismissRunnable implements Runnable {
    final ShakeHintPopup owner;

    DismissRunnable(ShakeHintPopup p) {
        this.owner = p;
    }

    @Override
    public void run() {
        this.owner.popup.dismiss();
    }
}
