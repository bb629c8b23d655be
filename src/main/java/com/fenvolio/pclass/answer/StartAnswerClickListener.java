/*
 * Flushes the marked beans unless the room is closing; in that case it only shows a toast.
 * Otherwise the action button is disabled and the facade replies to the fragment's messageHandler.
 * EnableButtonRunnable2 is what turns the button back on.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class StartAnswerClickListener implements View.OnClickListener {
    final AnswerMessageHandler owner;

    StartAnswerClickListener(AnswerMessageHandler messageHandler) {
        owner = messageHandler;
    }

    @Override
    public void onClick(View view) {
        if (RoomStateHolder.accessor.getInstance().isClosingState()) {
            ToastUtil.showShort(owner.fragment.getActivity(), R.string.student_close_to_more_classroom);
            return;
        }
        owner.fragment.actionButton.setEnabled(false);
        RoomRedisFacade.flushMarkedBeans(owner.fragment.getAppContext(), owner.fragment.messageHandler);
    }
}
