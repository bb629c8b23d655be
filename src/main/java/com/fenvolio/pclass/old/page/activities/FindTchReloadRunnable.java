package com.fenvolio.pclass.old.page.activities;

/**
 * Calls loadUserClasses on the callback's activity, like FindTchLoadRunnable.
 */
class FindTchReloadRunnable implements Runnable {

    final WaitTchCallback owner;

    FindTchReloadRunnable(WaitTchCallback owner) {this.owner = owner;}

    @Override
    public void run() {
        owner.activity.pollStatus();
    }
}
