package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class AnswerListClickListener2 implements View.OnClickListener {
    final int position;
    final MarkAnswerFragment owner;

    AnswerListClickListener2(MarkAnswerFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        List<WbAnswerBean> d = null;
        int i;
        // A visible pending list opens list 0 with the answer adapter's items. Otherwise list 1
        // opens with the score adapter's items. A null adapter passes a null list. position
        // indexes whichever list is chosen.
        if (this.owner.pendingList.getVisibility() == View.VISIBLE) {
            if (this.owner.answerAdapter != null) {
                d = this.owner.answerAdapter.getAnswers();
            }
            i = 0;
        } else {
            i = 1;
            if (this.owner.scoreAdapter != null) {
                d = this.owner.scoreAdapter.getAnswers();
            }
        }
        this.owner.refreshHelper.showAnswers(this.owner.getActivity(), this.position, d, i);
    }
}
