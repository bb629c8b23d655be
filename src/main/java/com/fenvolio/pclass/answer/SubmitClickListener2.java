/*
 * Click handler on AnswerMarkFragment that starts assigning mark tasks for the adapter's answers,
 * but only when there are at least two. First it resets hintShown and pendingPush, disables
 * nextButton and shows the loader.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class SubmitClickListener2 implements View.OnClickListener {

    final AnswerMarkFragment fragment;

    SubmitClickListener2(AnswerMarkFragment answerMarkFragment) {
        this.fragment = answerMarkFragment;
    }

    @Override
    public void onClick(View view) {
        List<WbAnswerBean> answers = this.fragment.answerAdapter.getAnswers();
        // A null list or a single answer leaves the screen untouched.
        if (answers != null && answers.size() > 1) {
            this.fragment.hintShown = false;
            this.fragment.pendingPush = false;
            this.fragment.nextButton.setEnabled(false);
            this.fragment.loadingView.setVisibility(View.VISIBLE);
            this.fragment.assignMarkTasks(answers);
        }
    }
}
