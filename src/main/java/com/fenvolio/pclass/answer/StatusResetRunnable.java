/*
 * A delayed runnable tied to one request time. If lastRequestTime is -1, it only sets it to 1. If
 * lastRequestTime still equals this request's time, it sets it to 1 and reloads the answers, so
 * runnables from older requests do nothing.
 */
package com.fenvolio.pclass.answer;

class StatusResetRunnable implements Runnable {
    final AnswerFragment fragment;
    final long requestTime;

    StatusResetRunnable(AnswerFragment answerFragment, long requestTime) {
        this.fragment = answerFragment;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        if (this.fragment.lastRequestTime == -1) {
            this.fragment.lastRequestTime = 1;
        } else if (this.fragment.lastRequestTime == this.requestTime) {
            this.fragment.lastRequestTime = 1;
            this.fragment.loadAnswers();
        }
    }
}
