/*
 * Clears ClassmateFragment's loaded flag; ScrollStateListener posts this 500 ms after the list
 * goes idle.
 */
package com.fenvolio.pclass.answer;

class ResetFlagRunnable implements Runnable {

    final ScrollStateListener listener;

    ResetFlagRunnable(ScrollStateListener scrollStateListener) {
        this.listener = scrollStateListener;
    }

    @Override
    public void run() {
        this.listener.fragment.loaded = false;
    }
}
