/*
 * Receives the result of the room state sent by StartRoomClickListener2. Every outcome re-enables
 * the submit button that the listener disabled. Success also shows the answer, sets state 3, stops
 * the timer thread, records the end time and shows the elapsed time. An error also shows a toast.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

class RoomInfoCallback4 implements RoomCallback {
    final StartRoomClickListener2 owner;

    RoomInfoCallback4(StartRoomClickListener2 startRoomClickListener2) {
        owner = startRoomClickListener2;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        owner.owner.submitButton.setEnabled(true);
        owner.owner.showAnswer2();
        owner.owner.setState(3);
        if (owner.owner.timerThread != null) {
            owner.owner.timerThread.running = false;
        }
        // Stored as pushId*millis, the same layout that is read back from answer_start_time below.
        SpUtil.putString(owner.owner.getAppContext(), "answer_end_time", new StringBuilder().append(owner.owner.getArguments().getString("pushId")).append("*").append(System.currentTimeMillis()).toString());
        // Elapsed time is shown only when the stored start belongs to this push. For example, a
        // start of 1000000 and a current time of 1065000 give (1065000 − 1000000) / 1000 = 65
        // seconds for formatTime.
        String[] split = SpUtil.getString2(owner.owner.getAppContext(), "answer_start_time", "").split("\\*");
        if (split.length == 2 && split[0].equals(owner.owner.getArguments().getString("pushId"))) {
            owner.owner.timeText.setText(WbAnswerFragment.formatTime((System.currentTimeMillis() - Long.parseLong(split[1])) / 1000));
        }
    }

    @Override
    public void onCancel() {
        owner.owner.submitButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        ToastUtil.showShort(owner.owner.getAppContext(), R.string.submit_failed_try_later);
        owner.owner.submitButton.setEnabled(true);
    }
}
