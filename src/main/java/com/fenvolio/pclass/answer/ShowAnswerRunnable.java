/*
 * A runnable that only sets firstLoad to true on the PlayPathClickListener's fragment.
 */
package com.fenvolio.pclass.answer;

class ShowAnswerRunnable implements Runnable {
    final PlayPathClickListener owner;

    ShowAnswerRunnable(PlayPathClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.firstLoad = true;
    }
}
