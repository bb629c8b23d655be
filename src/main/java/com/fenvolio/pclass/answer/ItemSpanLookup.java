/*
 * Grid span rule for the course list: a node of type 1 takes one column, and any other node fills
 * a full row of spanCount columns. With spanCount 3, a type-1 node uses 1 of the 3 columns.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class ItemSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final CourseListFragment owner;

    final int spanCount;

    ItemSpanLookup(CourseListFragment homeFragment, int spanCount) {
        this.owner = homeFragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return this.owner.adapter.getNodes().get(position).getType() != 1 ? this.spanCount : 1;
    }
}
