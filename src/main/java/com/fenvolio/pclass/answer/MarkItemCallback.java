/*
 * The only link from a progress item to AnswerStatFragment: the adapter holds this callback, and
 * the callback holds the fragment reference.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.ProgressBarAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Forwards each chosen progress item to updateUserList.
 */
class MarkItemCallback implements ValueCallback<ProgressBarAdapter.ProgressItem> {
        final AnswerStatFragment fragment;

        MarkItemCallback(AnswerStatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onValue(ProgressBarAdapter.ProgressItem item) {
            fragment.updateUserList(item);
        }
    }
