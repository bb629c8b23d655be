/*
 * Deferred task that closes the popup of the SubmitClickListener2's owner; it checks isShowing
 * first, so a popup that is already closed is left alone.
 */
package com.fenvolio.pclass.popup;

class DismissPopupRunnable2 implements Runnable {
    final SubmitClickListener2 listener;

    DismissPopupRunnable2(SubmitClickListener2 outer) {
        this.listener = outer;
    }

    @Override
    public void run() {
        if (listener.owner.popup.isShowing()) {
            listener.owner.popup.dismiss();
        }
    }
}
