/*
 * Click handler that sends a room update with state 10, stage 1 and a TestInfo built from the url
 * argument; RoomInfoCallback3 answers it.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;

final class JoinClickListener implements View.OnClickListener { final AnswerMarkFragment fragment;
    JoinClickListener(AnswerMarkFragment f) { this.fragment = f; }
    @Override public void onClick(View v) {
    // The submitting flag and the disabled next button block a second send. RoomInfoCallback3
    // clears the flag on ready, cancel or error.
    if (this.fragment.submitting) return;
    this.fragment.submitting = true;
    this.fragment.nextButton.setEnabled(false);
    PRoomInfo roomInfo = new PRoomInfo(this.fragment.getAppContext());
    roomInfo.setState(10);
    roomInfo.setStage(1);
    roomInfo.setTestInfo(new TestInfo(this.fragment.getArguments().getString("url"), 0, null));
    RedisRoomSender.INSTANCE.dealRoomRedisSync(
            this.fragment.getActivity(), roomInfo, new RoomInfoCallback3(this));
    }
}
