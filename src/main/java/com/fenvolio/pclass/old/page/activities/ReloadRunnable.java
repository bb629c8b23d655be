/*
 * Posted task that calls pollStatus on the owning ClassroomRequestCallback's activity to poll
 * again.
 */
package com.fenvolio.pclass.old.page.activities;

class ReloadRunnable implements Runnable {
    ClassroomRequestCallback owner;

    ReloadRunnable(ClassroomRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.pollStatus();
    }
}
