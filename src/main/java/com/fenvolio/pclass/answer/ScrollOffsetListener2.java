/*
 * Tracks how far MarkAnswerFragment's list has scrolled and turns off the fragment's directScore
 * flag once marking mode passes the threshold.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

class ScrollOffsetListener2 extends RecyclerView.OnScrollListener {
    final MarkAnswerFragment owner;
    final int threshold;
    ScrollOffsetListener2 (MarkAnswerFragment fragment, int maxOffset) {

        this.owner = fragment;
        threshold = maxOffset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // dy is negative when scrolling up, so the running total is clamped at 0. With a threshold
        // of 300, scrolls of 200 then 150 reach 350 and clear directScore.
        owner.lastPosition += dy;
        if(owner.lastPosition < 0) {
            owner.lastPosition = 0;
        }

        // 滚动超过阈值时, 一键给分失效
        if(owner.directScore && owner .markingMode && owner.lastPosition > threshold) {
            owner.directScore = false;
        }
    }
}
