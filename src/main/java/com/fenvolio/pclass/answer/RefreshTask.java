/*
 * A Runnable that, when run, calls restoreLastPath on its WhiteboardPageFragment.
 */
package com.fenvolio.pclass.answer;

class RefreshTask implements Runnable {
    final WhiteboardPageFragment owner;

    RefreshTask(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.restoreLastPath();
    }
}
