/*
 * Clears GroupTchActivity's clickLocked flag when run, so clicks checked against it are accepted
 * again.
 */
package com.fenvolio.pclass.old.page.activities;

class ResetFlagRunnable implements Runnable {
    GroupTchActivity activity;

    ResetFlagRunnable(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickLocked = false;
    }

}
