/*
 * Sets the outer AnswerMarkFragment's countdown text to a fixed string. It touches a view, so it
 * has to run on the UI thread.
 */
package com.fenvolio.pclass.answer;

class SetTextRunnable2 implements Runnable {
    final AnswerMarkFragment.CountdownThread holder;
    final String text;

    SetTextRunnable2(AnswerMarkFragment.CountdownThread holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        holder.outer.countdownText.setText(text);
    }
}
