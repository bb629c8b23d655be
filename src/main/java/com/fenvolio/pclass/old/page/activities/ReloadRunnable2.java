/*
 * Calls loadUserClasses on the owner's activity when run; it does the same work as
 * RefreshRunnable.
 */
package com.fenvolio.pclass.old.page.activities;

class ReloadRunnable2 implements  Runnable {
    final FindTchPclassCallback owner;

    ReloadRunnable2(FindTchPclassCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadUserClasses();
    }
}
