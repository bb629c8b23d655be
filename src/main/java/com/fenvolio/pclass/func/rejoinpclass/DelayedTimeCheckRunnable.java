/*
 * Posted with a delay from start(); it runs the reopen request only if the screen has not begun
 * closing.
 */
package com.fenvolio.pclass.func.rejoinpclass;

final class DelayedTimeCheckRunnable implements Runnable {

    final ReJoinPresenterImpl parent;

    DelayedTimeCheckRunnable(ReJoinPresenterImpl parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (!this.parent.getView().isClosing()) {
            this.parent.retryTimeCheck();
        }

    }
}
