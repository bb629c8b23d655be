package com.fenvolio.pclass.answer;

class StopRefreshRunnable2 implements Runnable {

    final RefreshListener3 fr;

    StopRefreshRunnable2(RefreshListener3 fragment) {
        this.fr = fragment;
    }

    @Override
    public void run() {

        // Reaches the fragment through the listener to stop its refresh spinner.
        fr.owner.refreshLayout.setRefreshing(false);
    }
}
