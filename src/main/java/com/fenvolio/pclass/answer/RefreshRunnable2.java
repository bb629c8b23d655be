/*
 * Resets the whiteboard fragment's state when run; it holds only the page fragment that owns it.
 */
package com.fenvolio.pclass.answer;

class RefreshRunnable2 implements Runnable {
    final WhiteboardPageFragment owner;

    RefreshRunnable2(WhiteboardPageFragment whiteboardPageFragment) {
        owner = whiteboardPageFragment;
    }

    @Override
    public void run() {
        owner.whiteboardFragment.resetState();
    }
}
