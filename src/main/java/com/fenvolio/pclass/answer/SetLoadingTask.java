/*
 * Runnable that re-enables the pen on the page's whiteboard fragment when run.
 */
package com.fenvolio.pclass.answer;

class SetLoadingTask implements Runnable {
    final WhiteboardPageFragment owner;

    SetLoadingTask(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.whiteboardFragment.setPenEnabled(true);
    }
}
