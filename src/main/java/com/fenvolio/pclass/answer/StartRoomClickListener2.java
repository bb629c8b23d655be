/*
 * Submits the answer room. Unless the room is closing, it disables submit and builds a PRoomInfo
 * with state 3 and the push, paper, course and item ids and the name, all taken from the fragment
 * arguments. It then sends this through RedisRoomSender, and RoomInfoCallback4 re-enables submit
 * on success, cancel or error.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class StartRoomClickListener2 implements View.OnClickListener {
    final AnswerFragment owner;

    StartRoomClickListener2(AnswerFragment answerFragment) {
        owner = answerFragment;
    }

    @Override
    public void onClick(View view) {
        if (RoomStateHolder.accessor.getInstance().isClosingState()) {
            ToastUtil.showShort(owner.getActivity(), R.string.student_close_to_more_classroom);
            return;
        }
        // Disabled before sending, so further taps cannot send the room again while a reply is
        // pending.
        owner.submitButton.setEnabled(false);
        PRoomInfo pRoomInfo = new PRoomInfo(owner.getAppContext());
        pRoomInfo.setState(3);
        pRoomInfo.setPushId(owner.getArguments().getString("pushId"));
        pRoomInfo.setTestPaperId(owner.getArguments().getString("testPaperId"));
        pRoomInfo.setCourseId(owner.getArguments().getString("courseId"));
        pRoomInfo.setItemIds(owner.getArguments().getString("itemIds"));
        pRoomInfo.setName(owner.getArguments().getString("name"));
        RedisRoomSender.INSTANCE.dealRoomRedis(owner.getActivity(), pRoomInfo, new RoomInfoCallback4(this));
    }
}
