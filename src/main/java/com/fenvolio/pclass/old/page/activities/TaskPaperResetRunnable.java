/*
 * Clears TaskPaperActivity's inited flag when TaskPaperSubmitListener's two-second delay ends,
 * allowing another submit.
 */
package com.fenvolio.pclass.old.page.activities;

class TaskPaperResetRunnable implements Runnable {
    final TaskPaperSubmitListener outer;

    TaskPaperResetRunnable(TaskPaperSubmitListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.inited = false;
    }
}
