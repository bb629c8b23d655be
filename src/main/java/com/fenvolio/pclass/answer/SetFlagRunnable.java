/*
 * Runnable that sets the ready flag to true on the fragment held by CoursewareClickCallback.
 */
package com.fenvolio.pclass.answer;

class SetFlagRunnable implements Runnable {

    final CoursewareClickCallback callback;

    SetFlagRunnable(CoursewareClickCallback coursewareClickCallback) {
        this.callback = coursewareClickCallback;
    }

    @Override
    public void run() {
        this.callback.fragment.ready = true;
    }
}
