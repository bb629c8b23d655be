/*
 * Sets the timer text on the activity of an AnswerTimerThread; unlike ShowTextRunnable, it leaves
 * timeView's visibility unchanged.
 */
package com.fenvolio.pclass.old.page.activities;

class SetTextRunnable implements Runnable {
    final BroadActivity.AnswerTimerThread outer;

    final String text;

    SetTextRunnable(BroadActivity.AnswerTimerThread outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        outer.activity.timeView.setText(text);
    }
}
