package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

/**
 * spanCount should equal the grid's span count, so that a group row fills exactly one row.
 */
class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MarkAnswerFragment owner;
    final int spanCount;

    GroupSpanSizeLookup(MarkAnswerFragment owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    // Group rows take the whole row, other items a single span
    @Override
    public int getSpanSize(int position) {
        return this.owner.scoreAdapter.isGroupAt(position) ? this.spanCount : 1;
    }
}
