/*
 * Grid span rule for the student list: a group header row fills all spanCount columns, and every
 * other item takes one column.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class SpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {

    final ClassStudentsCallback owner;
    final int spanCount;

    SpanSizeLookup2(ClassStudentsCallback owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return this.owner.owner.adapter.isGroupAt(position)? this.spanCount: 1;
    }
}
