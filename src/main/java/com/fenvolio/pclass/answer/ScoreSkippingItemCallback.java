/*
 * Opens an answer preview from AnswerMarkFragment's score grid, where score items sit among the
 * answers. The popup gets a filtered list holding only the answers, and the tapped index is
 * shifted to match that list. Scoring in the popup is off at stage 1 or 3.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答案时跳过评分项，并相应调整索引位置
 */

class ScoreSkippingItemCallback implements IndexedCallback<WbAnswerBean> {

    private final AnswerMarkFragment owner;

    ScoreSkippingItemCallback(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexed(int index, WbAnswerBean value) {
        if (value.isScore) {
            return;
        }
        boolean enableScore = false;
        if (owner.getStage() != 1 && owner.getStage() != 3) {
            enableScore = true;
        }

        List<WbAnswerBean> list = owner.scoreAdapter.getItems();
        // Example: items [S, a, b, S, c] with a tap on c at index 4. Two score items come before
        // it, so nextIndex becomes 2, which is c's place in [a, b, c].
        int nextIndex = index;
        List<WbAnswerBean> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WbAnswerBean n = list.get(i);
            if (!n.isScore) {
                filteredList.add(n);
            } else {
                if (i < index) {
                    nextIndex--;
                }
            }
        }

        owner.answerPopup = new AnswerPreviewPopup(
                owner.getAppContext(), nextIndex, filteredList, enableScore, false);
        owner.answerPopup.show(owner.getActivity());
    }
}
