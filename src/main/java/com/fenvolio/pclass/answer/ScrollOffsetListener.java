/*
 * Scroll listener that adds each vertical scroll delta to the owner's scrollOffset, floors it at
 * zero, and switches active off once finished is set and the offset passes threshold.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

class ScrollOffsetListener extends RecyclerView.OnScrollListener {
    final AnswerMarkFragment owner;
    final int threshold;

    ScrollOffsetListener(AnswerMarkFragment owner, int threshold) {

        this.owner = owner;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        owner.scrollOffset += dy;
        if (owner.scrollOffset < 0) {
            // Flooring keeps an upward scroll past the top from going negative: 20 followed by -50
            // gives 0, not -30.
            owner.scrollOffset = 0;
        }

        // The comparison is strict, so with threshold 100 an offset of exactly 100 leaves active
        // on and 101 turns it off; nothing here turns it back on.
        if (owner.active && owner.finished && owner.scrollOffset > threshold) {
            owner.active = false;
        }
    }
}
