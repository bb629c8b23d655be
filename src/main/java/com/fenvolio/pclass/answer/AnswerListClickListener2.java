package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class AnswerListClickListener2 implements View.OnClickListener {
    final int columnCount;
    final MarkAnswerFragment owner;

    AnswerListClickListener2(MarkAnswerFragment owner, int columnCount) {
        this.owner = owner;
        this.columnCount = columnCount;
    }

    @Override
    public void onClick(View view) {
        List<WbAnswerBean> answers = null;
        int mode;
        // A visible pending list opens in mode 0 with the answer adapter's items. Otherwise mode 1
        // opens with the score adapter's items. A null adapter passes a null list. columnCount
        // sets the grid's columns.
        if (this.owner.pendingList.getVisibility() == View.VISIBLE) {
            if (this.owner.answerAdapter != null) {
                answers = this.owner.answerAdapter.getAnswers();
            }
            mode = 0;
        } else {
            mode = 1;
            if (this.owner.scoreAdapter != null) {
                answers = this.owner.scoreAdapter.getAnswers();
            }
        }
        this.owner.refreshHelper.showAnswers(this.owner.getActivity(), this.columnCount, answers, mode);
    }
}
