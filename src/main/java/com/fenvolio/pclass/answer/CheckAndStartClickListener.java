/*
 * Starts the marking flow unless the room is closing, disabling the hint button first so a second
 * tap cannot start a second flush.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class CheckAndStartClickListener implements View.OnClickListener {
        final MarkAnswerFragment fragment;

        CheckAndStartClickListener(MarkAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // While the room is closing the click ends with a toast, and the button stays enabled.
            if (RoomStateHolder.RedisConfig.getInstance().isClosingState()) {
                ToastUtil.showShort(fragment.getActivity(), R.string.op_fail_by_course_wb_closing);
                return;
            }
            fragment.hintButton.setEnabled(false);
            // The fragment's handler is passed along with the app context, so whatever the flush
            // reports is sent to that handler.
            RoomRedisFacade.flushMarkedBeans(fragment.getAppContext(), fragment.handler);
        }
    }
