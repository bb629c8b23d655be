/*
 * When run, closes the progress dialog of the fragment behind its ClassStudentsCallback.
 */
package com.fenvolio.pclass.answer;

class DelayedRefreshRunnable2 implements Runnable {

    final ClassStudentsCallback owner;

    DelayedRefreshRunnable2(ClassStudentsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.progressDialog.dismiss();
    }
}
