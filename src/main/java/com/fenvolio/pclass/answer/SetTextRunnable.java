/*
 * Writes a string prepared by a WbAnswerFragment.AnswerTimerThread into its fragment's
 * countdownText when run.
 */
package com.fenvolio.pclass.answer;

class SetTextRunnable implements Runnable {
    final WbAnswerFragment.AnswerTimerThread owner;
    final String text;

    SetTextRunnable(WbAnswerFragment.AnswerTimerThread owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        this.owner.fragment.countdownText.setText(this.text);
    }
}
