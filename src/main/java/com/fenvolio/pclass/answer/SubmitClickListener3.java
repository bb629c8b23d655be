/*
 * Submits marks for the answers in answerAdapter. It is blocked with a toast while the room is
 * closing and ignored unless there are at least two answers.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

import java.util.List;

class SubmitClickListener3 implements View.OnClickListener {
    final WbAnswerFragment owner;

    SubmitClickListener3(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (RoomStateHolder.getInstance().isClosingState()) {
            ToastUtil.showShort(owner.getActivity(), R.string.room_ended);
            return;
        }

        List<WbAnswerBean> list = owner.answerAdapter.getAnswers();
        // Example: a list with one answer returns here and leaves the pending flags, the button
        // and the loading view untouched.
        if (list == null || list.size() <= 1) {
            return;
        }
        owner.answerPending = false;
        owner.scorePending = false;
        owner.actionButton.setEnabled(false);

        owner.loadingView.setVisibility(View.VISIBLE);
        owner.assignMarks(list);
    }
}
