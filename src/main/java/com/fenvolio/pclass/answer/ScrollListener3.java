/*
 * Accumulates vertical scroll in the fragment's lastCount, clamped at 0. Once lastCount passes
 * threshold + 30 while marking mode is on, direct scoring is turned off.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

/**
 * 滑动超过阈值后取消直接打分
 */
class ScrollListener3 extends RecyclerView.OnScrollListener {
    final MarkAnswerFragment fragment;
    final int threshold;

    ScrollListener3(MarkAnswerFragment fragment, int threshold) {
        this.fragment = fragment;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // For example, with threshold 100, scrolling down 80 and then 60 gives 140 > 130, so
        // directScore becomes false. Scrolling up past the top only brings lastCount back to 0.
        fragment.lastCount = fragment.lastCount + dy;
        if (fragment.lastCount < 0) {
            fragment.lastCount = 0;
        }
        if (fragment.directScore && fragment.markingMode && fragment.lastCount > threshold + 30) {
            fragment.directScore = false;
        }
    }
}
