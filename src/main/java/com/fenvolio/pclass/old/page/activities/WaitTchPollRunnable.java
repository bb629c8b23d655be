package com.fenvolio.pclass.old.page.activities;

/**
 * Posted task that calls pollStatus on the callback's activity.
 */
class WaitTchPollRunnable implements Runnable {

    final WaitTchCallback owner;

    WaitTchPollRunnable(WaitTchCallback owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.activity.pollStatus();
    }
}
