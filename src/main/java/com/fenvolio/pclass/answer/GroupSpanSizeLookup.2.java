package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final AnswerStatFragment adapter;

        GroupSpanSizeLookup(AnswerStatFragment adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // Group rows get a span size of 8, and every other row gets 1.
            return adapter.userAdapter.isGroupAt(position) ? 8 : 1;
        }
    }
