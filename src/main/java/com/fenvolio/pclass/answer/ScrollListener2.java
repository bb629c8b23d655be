/*
 * Scroll listener that keeps a running total of vertical scroll in lastCount, never below 0, and
 * turns autoRefresh off once finished is set and the total passes the threshold.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

final class ScrollListener2 extends RecyclerView.OnScrollListener {
    final WbAnswerFragment fragment;
    final int threshold;
    ScrollListener2(WbAnswerFragment fragment, int threshold) {
        this.fragment = fragment;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        this.fragment.lastCount += dy;
        // For example, with threshold 300, scrolling down 200 and then 150 gives 350 and turns
        // autoRefresh off; scrolling up past the start leaves 0.
        if (this.fragment.lastCount < 0) this.fragment.lastCount = 0;
        if (this.fragment.autoRefresh && this.fragment.finished && this.fragment.lastCount > this.threshold) {
            this.fragment.autoRefresh = false;
        }
    }
}
