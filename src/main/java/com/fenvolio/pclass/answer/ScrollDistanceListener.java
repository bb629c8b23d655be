/*
 * Scroll listener that adds each vertical scroll delta to the owner's pendingCount, floors the
 * total at zero, and switches active off once finished is set and the total passes threshold plus
 * 30.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

class ScrollDistanceListener extends RecyclerView.OnScrollListener {
    final AnswerMarkFragment owner;
    final int threshold;

    ScrollDistanceListener(AnswerMarkFragment owner, int threshold) {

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

        owner.pendingCount += dy;
        if (owner.pendingCount < 0) {
            // Flooring keeps an upward scroll past the top from going negative: 20 followed by -50
            // gives 0, not -30.
            owner.pendingCount = 0;
        }

        // With threshold 100, active turns off only when pendingCount exceeds 130; nothing here
        // sets it back to true.
        if (owner.active && owner.finished && owner.pendingCount > threshold + 30) {
            owner.active = false;
        }
    }
}
