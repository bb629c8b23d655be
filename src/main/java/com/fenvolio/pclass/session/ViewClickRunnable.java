/*
 * ConfirmCloseListener schedules this with a delay. It calls the saved view's click handler,
 * repeating the click that opened the close-sharing dialog.
 */
package com.fenvolio.pclass.session;

class ViewClickRunnable implements Runnable {
    final ConfirmCloseListener closeListener;

    public void run() {
        this.closeListener.view.callOnClick();
    }

    ViewClickRunnable(ConfirmCloseListener confirmCloseListener) {
        closeListener = confirmCloseListener;
    }
}
