/*
 * When run, stops the refresh spinner of the refreshLayout on its SwipeRefreshListener's owner.
 */
package com.fenvolio.pclass.answer;

class StopRefreshRunnable3 implements Runnable {
    final SwipeRefreshListener owner;

    StopRefreshRunnable3(SwipeRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshLayout.setRefreshing(false);
    }
}
