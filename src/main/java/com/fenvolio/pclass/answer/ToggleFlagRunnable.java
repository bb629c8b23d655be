/*
 * Runnable that calls the fragment's enableMarkButton and stores the negated result, so
 * answerPending is true exactly when that call returns false.
 */
package com.fenvolio.pclass.answer;

class ToggleFlagRunnable implements Runnable {
    final AnswerMessageHandler owner;

    ToggleFlagRunnable(AnswerMessageHandler handler) {
        owner = handler;
    }

    public void run() {
        owner.fragment.answerPending = !owner.fragment.enableMarkButton();
    }
}
