/*
 * Delayed task from ClassroomRequestCallback that asks its WaitTchActivity to poll the classroom
 * status again.
 */
package com.fenvolio.pclass.old.page.activities;

class ClassroomRetryRunnable implements Runnable {
    final ClassroomRequestCallback callback;

    ClassroomRetryRunnable(ClassroomRequestCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.activity.pollStatus();
    }
}
