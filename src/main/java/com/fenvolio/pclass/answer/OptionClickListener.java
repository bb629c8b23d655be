/*
 * Shows the answer overview via wbSync with the answers of whichever list is on screen. That is
 * type 0 with the answer adapter's answers when answerList is visible, otherwise type 1 with the
 * score adapter's answers. A missing adapter passes null. The column count is fixed when the
 * listener is built.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class OptionClickListener implements View.OnClickListener {
    final WbAnswerFragment owner;
    final int columnCount;

    OptionClickListener(WbAnswerFragment owner, int columnCount) {
        this.owner = owner;
        this.columnCount = columnCount;
    }

    @Override
    public void onClick(View view) {
        List<WbAnswerBean> answers;
        int type;
        if (owner.answerList.getVisibility() == View.VISIBLE) {
            answers = null;
            if (owner.answerAdapter != null) {
                answers = owner.answerAdapter.getAnswers();
            }
            type = 0;
        } else {
            type = 1;
            answers = null;
            if (owner.scoreAdapter != null) {
                answers = owner.scoreAdapter.getAnswers();
            }
        }
        owner.wbSync.showAnswers(owner.getActivity(), columnCount, answers, type);
    }
}
