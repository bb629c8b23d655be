package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.ShowAnswerInfoEvent;

import org.greenrobot.eventbus.EventBus;

class AnswerResultCallback implements IndexedCallback<WbAnswerBean> {
    final MarkAnswerFragment owner;

    AnswerResultCallback(MarkAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexed(int index, WbAnswerBean answer) {
        // Posts all answers with the tapped index. The flag is true in room state 2, or when the
        // hint button is visible and shows that string.
        EventBus.getDefault().post(new ShowAnswerInfoEvent(this.owner.answerAdapter.getAnswers(), index, RoomStateHolder.Companion.getInstance().getState() == 2 || this.owner.hintButton.getVisibility() == View.VISIBLE && this.owner.hintButton.getText().toString().equals(this.owner.getAppContext().getString(R.string.show_answers))));
    }
}
