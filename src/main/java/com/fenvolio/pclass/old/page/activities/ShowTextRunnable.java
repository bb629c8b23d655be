/*
 * Makes the timer view of the AnswerTimerThread's activity visible and sets its text; unlike
 * SetTextRunnable, it also changes the view's visibility.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class ShowTextRunnable implements Runnable {
    final BroadActivity.AnswerTimerThread outer;

    final String text;

    ShowTextRunnable(BroadActivity.AnswerTimerThread outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        outer.activity.timeView.setVisibility(View.VISIBLE);
        outer.activity.timeView.setText(text);
    }
}
