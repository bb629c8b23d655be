/*
 * Handles a tap in the score-grouped answer list by opening the tapped answer in a detail view.
 * Header entries (isScore) are ignored. The other entries are posted through EventBus as one list,
 * with the tap position translated into an index in that list.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.ShowAnswerInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class AnswerClickListener2 implements IndexedCallback<WbAnswerBean> {
    final MarkAnswerFragment owner;

    AnswerClickListener2(MarkAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexed(int pos, WbAnswerBean item) {
        if (item.isScore) {
            return;
        }
        List<WbAnswerBean> panel = this.owner.scoreAdapter.getAnswers();
        List<WbAnswerBean> answers = new ArrayList<>();
        // click number index
        int mapped = pos;
        // Each header before the tapped entry lowers the index by one. For [H8, a, b, H5, c] and
        // pos 4, two headers come before it, which gives 2, the index of c in [a, b, c].
        for (int i = 0; i < panel.size(); i++) {
            WbAnswerBean bean = panel.get(i);
            if (bean.isScore) {
                if (i < pos) {
                    mapped--;
                }
            } else {
                answers.add(bean);
            }
        }
        // && binds tighter than ||, so this is read-only when the room state is 2, or when the
        // hint button is visible and shows the submit text.
        boolean readOnly = RoomStateHolder.RedisConfig.getInstance().getState() == 2
                || this.owner.hintButton.getVisibility() == View.VISIBLE
                        && this.owner.hintButton.getText().toString().equals(this.owner.getAppContext().getString(R.string.pclass_answer_submit));
        EventBus.getDefault().post(new ShowAnswerInfoEvent(answers, mapped, readOnly));
    }
}
