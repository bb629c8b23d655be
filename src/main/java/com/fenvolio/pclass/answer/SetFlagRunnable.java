package com.fenvolio.pclass.answer;

/**
 * Sets the ready flag on the fragment behind the courseware click callback.
 */
class SetFlagRunnable implements Runnable {

    final CoursewareClickCallback fragment;

    SetFlagRunnable(CoursewareClickCallback coursewareClickCallback) {
        this.fragment = coursewareClickCallback;
    }

    @Override
    public void run() {
        this.fragment.fragment.ready = true;
    }
}
