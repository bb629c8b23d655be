/*
 * Stops the pull-to-refresh spinner by setting the RefreshListener2 fragment's refreshLayout to
 * not refreshing.
 */
package com.fenvolio.pclass.answer;

class StopRefreshRunnable implements Runnable {
    final RefreshListener2 owner;

    StopRefreshRunnable(RefreshListener2 owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.fragment.refreshLayout.setRefreshing(false);
    }
}
