/*
 * When run, enables the next button only if the mark fragment is not detached or gone and its hint
 * is shown.
 */
package com.fenvolio.pclass.answer;

class PollRunnable implements Runnable {
    final AnswerMarkFragment owner;

    PollRunnable(AnswerMarkFragment answerMarkFragment) {
        owner = answerMarkFragment;
    }

    @Override
    public void run() {
        if (!owner.isDetachedOrGone() && owner.hintShown) {
            owner.enableNextButton();
        }
    }
}
