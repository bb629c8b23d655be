/*
 * Gives AnswerMarkFragment's grid its span sizes by asking scoreAdapter whether each position
 * holds a score item.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

/**
 * 满宽项占据全部列，其余项占一列
 */
class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AnswerMarkFragment owner;
    /**
     * Must equal the GridLayoutManager's span count. With 4, a score item returns 4 and fills its
     * own row, while other items sit four to a row.
     */
    final int columnSize;

    FullSpanSizeLookup(AnswerMarkFragment fragment, int columnSize) {
        owner = fragment;
        this.columnSize = columnSize;
    }

    @Override
    public int getSpanSize(int position) {
        if (owner.scoreAdapter.isScoreAt(position)) {
            return columnSize;
        } else {
            return 1;
        }
    }
}
