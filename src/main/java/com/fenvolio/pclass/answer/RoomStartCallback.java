/*
 * Handles the outcome of the state-5 room sync started by RoomButtonClickListener. On success, it
 * applies state 5 and stops the timer thread. It records the end time and shows the elapsed answer
 * time when the stored start matches this push. It then decides scorePending and schedules
 * ToggleRunnable. On cancel or error, it clears submitting and enables the button again; an error
 * also shows a toast.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

class RoomStartCallback implements RoomCallback {
    final RoomButtonClickListener owner;

    RoomStartCallback(RoomButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        this.owner.owner.submitting = false;
        this.owner.owner.applyState(5);
        if (this.owner.owner.timerThread != null) {
            // Clearing running signals the timer thread to stop its loop.
            this.owner.owner.timerThread.running = false;
        }
        SpUtil.putString(this.owner.owner.getAppContext(), "answer_end_time", this.owner.owner.getArguments().getString("pushId") + "*" + System.currentTimeMillis());
        // answer_start_time is expected as "pushId*millis". For example, a start of 1000000 and a
        // current time of 1065000 pass 65 seconds to formatTime. Other entries, or entries for
        // another push, leave the countdown text untouched.
        String[] split = SpUtil.getString(this.owner.owner.getAppContext(), "answer_start_time", "").split("\\*");
        if (split.length == 2 && split[0].equals(this.owner.owner.getArguments().getString("pushId"))) {
            this.owner.owner.countdownText.setVisibility(View.VISIBLE);
            this.owner.owner.countdownText.setText(WbAnswerFragment.formatTime((System.currentTimeMillis() - Long.parseLong(split[1])) / 1000));
        }
        // scorePending is the opposite of what resetNextButton returns.
        this.owner.owner.scorePending = !this.owner.owner.resetNextButton();
        // ToggleRunnable runs 5 seconds after the room is ready.
        new Handler().postDelayed(new ToggleRunnable(this), 5000);
    }

    @Override
    public void onCancel() {
        this.owner.owner.submitting = false;
        this.owner.owner.actionButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        ToastUtil.showShort(this.owner.owner.getAppContext(), R.string.load_failed_retry);
        this.owner.owner.submitting = false;
        this.owner.owner.actionButton.setEnabled(true);
    }
}
