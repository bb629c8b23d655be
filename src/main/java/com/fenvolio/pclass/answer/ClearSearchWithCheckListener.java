/*
 * Click handler that clears the pending count text and calls refreshPendingMarks on the
 * MarkAnswerFragment, unless the room is locked.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class ClearSearchWithCheckListener implements View.OnClickListener {
    final MarkAnswerFragment owner;

    ClearSearchWithCheckListener(MarkAnswerFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // While RoomStateHolder.RedisConfig reports the room locked, the click only shows a toast
        // and leaves the text and the marks unchanged.
        if (RoomStateHolder.RedisConfig.getInstance().isRoomLocked()) {
            ToastUtil.showShort(owner.getActivity(), R.string.submit_by_student);
            return;
        }
        // 清空条件
        owner.pendingCountText.setText("");
        owner.refreshPendingMarks();
    }
}
