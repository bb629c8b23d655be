/*
 * Runnable that AnswerFragment.AnswerTimerThread posts to the UI thread to set the owner's
 * elapsed-time text.
 */
package com.fenvolio.pclass.answer;

class TimeTextUpdater implements Runnable {
    final AnswerFragment.AnswerTimerThread holder;
    final String text;

    TimeTextUpdater(AnswerFragment.AnswerTimerThread holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        holder.owner.timeText.setText(text);
    }
}
