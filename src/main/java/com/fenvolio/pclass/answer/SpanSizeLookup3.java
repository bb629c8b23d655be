/*
 * Gives group rows the full span count and each user one cell. With a span count of 4, a group
 * takes 4 cells and each user takes 1.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class SpanSizeLookup3 extends GridLayoutManager.SpanSizeLookup {
    final GroupRunnable owner;
    final int spanCount;

    SpanSizeLookup3(GroupRunnable owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return this.owner.owner.fragment.adapter.isGroupAt(position) ? this.spanCount : 1;
    }
}
