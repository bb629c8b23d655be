package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.ProgressBarAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Forwards each chosen progress item to updateUserList. The field named adapter holds an
 * AnswerStatFragment.
 */
class MarkItemCallback implements ValueCallback<ProgressBarAdapter.ProgressItem> {
        final AnswerStatFragment adapter;

        MarkItemCallback(AnswerStatFragment adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onValue(ProgressBarAdapter.ProgressItem item) {
            adapter.updateUserList(item);
        }
    }
