/*
 * Opens the answer dialog at the clicked index over the adapter's full answer list, so the index
 * needs no adjustment.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickCallback implements IndexedCallback<WbAnswerBean> {
        final WbAnswerFragment fragment;

        AnswerClickCallback(WbAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onIndexed(int index, WbAnswerBean item) {
            // The hint button shows whenever getState() is not 5; in state 5 it shows only while
            // actionButton's text equals the title_stat string.
            boolean showHintButton = fragment.getState() != 5 || fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.title_stat));
            fragment.showAnswerDialog(index, fragment.answerAdapter.getAnswers(), showHintButton, false);
        }
    }
