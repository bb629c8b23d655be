/*
 * Span-size rules for a grid, usable by two fragments. It is built either with a
 * MarkAnswerFragment and a span count, or with an AnswerStatFragment and a fixed count of 8.
 * Exactly one of owner and statFragment is non-null, and getSpanSize picks its rule by which one
 * is set.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MarkAnswerFragment owner;
    final int spanCount;
    final AnswerStatFragment statFragment;

    GroupSpanSizeLookup(MarkAnswerFragment owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
        this.statFragment = null;
    }

    GroupSpanSizeLookup(AnswerStatFragment statFragment) {
        this.owner = null;
        this.spanCount = 8;
        this.statFragment = statFragment;
    }

    // Group rows take the whole row, other items a single span
    @Override
    public int getSpanSize(int position) {
        if (statFragment != null) {
            return statFragment.userAdapter.isItemChecked(position) ? 8 : 1;
        }
        return this.owner.scoreAdapter.isScoreAt(position) ? this.spanCount : 1;
    }
}
