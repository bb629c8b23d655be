/*
 * On click, gathers the answers from whichever list the owning fragment is showing and passes them
 * to its answer panel with the fixed column count. A visible answerList picks answerAdapter and
 * mode 0; otherwise scoreAdapter and mode 1. A missing adapter passes null answers.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class AnswerListClickListener implements View.OnClickListener {

    final AnswerMarkFragment owner;
    final int columnCount;
    AnswerListClickListener(AnswerMarkFragment fragment, int columnCount) {

        owner = fragment;
        this.columnCount = columnCount;
    }

    @Override
    public void onClick(View view) {

        List<WbAnswerBean> answers = null;
        int mode = 0; // 直观,宫格查看
        if(owner.answerList.getVisibility() == View.VISIBLE) {
            if(owner.answerAdapter != null) {
                answers = owner.answerAdapter.getAnswers();
            }
        } else {
            mode = 1; // 顺序学生查看
            if(owner.scoreAdapter != null) {
                answers = owner.scoreAdapter.getAnswers();
            }
        }
        owner.answerPanel.showAnswers(owner.getActivity(),
                columnCount, answers, mode);
    }
}
