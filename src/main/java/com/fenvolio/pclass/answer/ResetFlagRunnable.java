package com.fenvolio.pclass.answer;

/**
 * Clears loaded 500 ms after the classmate list stops scrolling.
 */
class ResetFlagRunnable implements Runnable {

    final ScrollStateListener task;

    ResetFlagRunnable(ScrollStateListener scrollStateListener) {
        this.task = scrollStateListener;
    }

    @Override
    public void run() {
        this.task.fragment.loaded = false;
    }
}
