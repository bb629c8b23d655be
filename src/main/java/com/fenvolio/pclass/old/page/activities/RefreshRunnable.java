/*
 * When run, reloads the user's class list by calling loadUserClasses on owner.activity.
 */
package com.fenvolio.pclass.old.page.activities;

class RefreshRunnable implements Runnable {
    final FindTchPclassCallback owner;
    RefreshRunnable(FindTchPclassCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadUserClasses();
    }
}
