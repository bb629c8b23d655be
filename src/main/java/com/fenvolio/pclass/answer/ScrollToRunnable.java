/*
 * Jumps the page list to a page with its top aligned. It then sets currentOffset to position times
 * item height, for example page 3 at height 1000 gives 3000, so offset tracking matches before
 * scrollToStart.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.LinearLayoutManager;

class ScrollToRunnable implements Runnable {
    final CoursewareFragment owner;
    final int position;

    ScrollToRunnable(CoursewareFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void run() {
        ((LinearLayoutManager) this.owner.pageRecycler.getLayoutManager()).scrollToPositionWithOffset(this.position, 0);
        this.owner.currentOffset = this.position * this.owner.pageAdapter.getItemHeight();
        this.owner.scrollToStart();
    }
}
