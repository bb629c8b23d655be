/*
 * Stops the refresh spinner of the fragment that owns the given RefreshListener3, reaching it
 * through the listener's owner field.
 */
package com.fenvolio.pclass.answer;

class StopRefreshRunnable2 implements Runnable {

    final RefreshListener3 listener;

    StopRefreshRunnable2(RefreshListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.owner.refreshLayout.setRefreshing(false);
    }
}
