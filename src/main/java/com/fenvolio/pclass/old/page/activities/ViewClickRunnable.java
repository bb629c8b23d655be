/*
 * Delayed task that replays the click on the tab view saved in ShareCloseDialogListener, so that
 * tab's click listener runs again.
 */
package com.fenvolio.pclass.old.page.activities;

class ViewClickRunnable implements Runnable {
    final ShareCloseDialogListener target;

    ViewClickRunnable(ShareCloseDialogListener target) {
        this.target = target;
    }

    public void run() {
        target.view.callOnClick();
    }
}
