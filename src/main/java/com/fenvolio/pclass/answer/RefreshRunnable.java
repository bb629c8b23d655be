/*
 * Queued task that stops the owner WhiteboardPageFragment's loading animation when it runs.
 */
package com.fenvolio.pclass.answer;

class RefreshRunnable implements Runnable {

    final WhiteboardPageFragment owner;

    RefreshRunnable(WhiteboardPageFragment owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stopLoadingAnim();
    }
}
