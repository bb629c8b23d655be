package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

/**
 * Group rows fill the whole row, and member rows take one span.
 */
class SpanSizeLookup3 extends GridLayoutManager.SpanSizeLookup {
    final GroupRunnable owner;
    final int spanCount;

    SpanSizeLookup3(GroupRunnable uf1, int i) {
        this.owner = uf1;
        this.spanCount = i;
    }

    @Override
    public int getSpanSize(int i) {
        return this.owner.owner.fragment.adapter.isGroupAt(i) ? this.spanCount : 1;
    }
}
