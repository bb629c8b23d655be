/*
 * Opens the answer dialog from the score grid, where scored entries and answers share one list,
 * and passes the dialog only the unscored answers. Clicks on scored entries are ignored.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.ArrayList;
import java.util.List;

class FilterScoredAnswerCallback implements IndexedCallback<WbAnswerBean> {
        final WbAnswerFragment fragment;

        FilterScoredAnswerCallback(WbAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onIndexed(int index, WbAnswerBean item) {
            // Scored entries are headers, not answers, so clicking one opens nothing.
            if (item.isScore) {
                return;
            }
            // Same rule as the plain answer click: the hint button is shown unless getState() is 5
            // and actionButton's text differs from title_stat.
            boolean showHintButton = fragment.getState() != 5 || fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.title_stat));
            List<WbAnswerBean> dataList = fragment.scoreAdapter.getItems();
            List<WbAnswerBean> filteredList = new ArrayList<>();
            // Scored entries before the clicked one shift its index in the filtered list
            int newIndex = index;
            // Example: items [A, S1, B, S2, C] with C clicked at index 4. S1 and S2 both lie
            // before 4, so newIndex drops to 2, and the filtered list [A, B, C] has C at 2.
            for (int i = 0; i < dataList.size(); i ++) {
                WbAnswerBean answer = dataList.get(i);
                if (!answer.isScore) {
                    filteredList.add(answer);
                } else if (i < index) {
                    newIndex --;
                }
            }
            fragment.showAnswerDialog(newIndex, filteredList, showHintButton, false);
        }
    }
