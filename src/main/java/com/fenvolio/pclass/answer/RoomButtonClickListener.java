/*
 * Starts the room sync that moves WbAnswerFragment's push to state 5, sending the pushId and url
 * arguments, with RoomStartCallback handling the outcome.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class RoomButtonClickListener implements View.OnClickListener {
    final WbAnswerFragment owner;

    RoomButtonClickListener(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // While the room is closing, the click only shows a wait toast and nothing is sent.
        if (RoomStateHolder.getInstance().isClosingState()) {
            ToastUtil.showShort(this.owner.getActivity(), R.string.room_closing_wait);
            return;
        }
        WbAnswerFragment fragment = this.owner;
        // submitting blocks repeat clicks while a sync is in flight. RoomStartCallback clears it
        // in every outcome, and on cancel or error it also enables the button again.
        if (!fragment.submitting) {
            fragment.submitting = true;
            this.owner.actionButton.setEnabled(false);
            PRoomInfo pRoomInfo = new PRoomInfo(this.owner.getAppContext());
            pRoomInfo.setPushId(this.owner.getArguments().getString("pushId"));
            pRoomInfo.setState(5);
            pRoomInfo.setWbImg(this.owner.getArguments().getString("url"));
            RedisRoomSender.INSTANCE.dealRoomRedisSync(this.owner.getActivity(), pRoomInfo, new RoomStartCallback(this));
        }
    }
}
