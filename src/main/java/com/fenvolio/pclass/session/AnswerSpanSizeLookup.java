/*
 * Makes each score entry in the panel's list adapter fill a whole grid row, while every other
 * entry takes one span. With spanCount 3, a score position returns 3 and an answer position
 * returns 1.
 */
package com.fenvolio.pclass.session;

import android.support.v7.widget.GridLayoutManager;

class AnswerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final WbAnswerPanel panel;
    final int spanCount;

    @Override
    public int getSpanSize(int position) {
        return this.panel.listAdapter.isScoreAt(position) ? spanCount : 1;
    }

    AnswerSpanSizeLookup(WbAnswerPanel panel, int spanCount) {
        this.panel = panel;
        this.spanCount = spanCount;
    }
}
