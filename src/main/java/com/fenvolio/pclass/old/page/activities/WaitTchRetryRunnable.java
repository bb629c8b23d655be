package com.fenvolio.pclass.old.page.activities;

/**
 * Calls pollStatus on the callback's activity, like WaitTchPollRunnable.
 */
class WaitTchRetryRunnable implements Runnable {

    final WaitTchCallback owner;

    WaitTchRetryRunnable(WaitTchCallback owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.activity.pollStatus();
    }
}
