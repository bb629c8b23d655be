package com.fenvolio.pclass.old.page.activities;

/**
 * Posted task that calls loadUserClasses on the callback's activity.
 */
class FindTchLoadRunnable implements Runnable {

    final WaitTchCallback owner;

    FindTchLoadRunnable(WaitTchCallback owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.activity.pollStatus();
    }
}
