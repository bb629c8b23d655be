/*
 * Sets grid span sizes so a score entry fills a whole row while every other entry takes one
 * column.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class ColumnSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final WbAnswerFragment fragment;
        final int spanCount;

        ColumnSpanSizeLookup(WbAnswerFragment fragment, int spanCount) {
            this.fragment = fragment;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            if (fragment.scoreAdapter.isScoreAt(position)) {
                // With spanCount 3, a score entry at position 4 returns 3 and sits alone on its
                // row, while its neighbours return 1 and share a row three to a row.
                return spanCount;
            } else {
                return 1;
            }
        }
    }
