/*
 * Adds each vertical scroll delta to the host's pendingCount and clamps it at zero. Once the host
 * is finished and autoRefresh is on, it turns autoRefresh off when pendingCount exceeds threshold
 * plus 30.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

class ScrollTracker extends RecyclerView.OnScrollListener {
    final WbAnswerFragment host;
    final int threshold;

    ScrollTracker(WbAnswerFragment host, int threshold) {
        this.host = host;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.host.pendingCount += dy;
        if (this.host.pendingCount < 0) {
            this.host.pendingCount = 0;
        }

        // For example, with a threshold of 100, autoRefresh is cleared once pendingCount reaches
        // 131.
        if (this.host.autoRefresh && this.host.finished && this.host.pendingCount > this.threshold + 30) {
            this.host.autoRefresh = false;
        }

    }
}
