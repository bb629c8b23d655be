/*
 * When run, sets the owning CoursewareFragment's firstShow flag to true; the poster decides when.
 */
package com.fenvolio.pclass.answer;

class UnlockRunnable implements Runnable {
    final CoursewareFragment owner;

    UnlockRunnable(CoursewareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.firstShow = true;
    }
}
