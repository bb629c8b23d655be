/*
 * Answers the room update sent by JoinClickListener. On success it moves the fragment to stage 1,
 * stops its countdown thread and saves an end-time record. It then shows the time elapsed since
 * the saved start time, refreshes the next button and schedules DelayedRefreshRunnable for five
 * seconds later. Cancel and error both clear submitting and re-enable the next button; error also
 * shows a failure toast.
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

class RoomInfoCallback3 implements RoomCallback {
    final JoinClickListener parent;

    RoomInfoCallback3(JoinClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo roomInfo) {

        this.parent.fragment.submitting = false;

        this.parent.fragment.setStage(1);

        AnswerMarkFragment.CountdownThread countdown = this.parent.fragment.countdownThread;
        if (countdown != null) {
            // The thread is not interrupted; only its running flag is cleared.
            countdown.running = false;
        }

        // Save end time
        SpUtil.putString(this.parent.fragment.getAppContext(),
                this.parent.fragment.getEndTimeKey(),
                this.parent.fragment.getArguments().getString("pushId") + "*" + System.currentTimeMillis());

        // Check saved start time to show countdown immediately
        String pushId = this.parent.fragment.getArguments().getString("pushId");
        String timeStr = SpUtil.getString2(this.parent.fragment.getAppContext(),
                this.parent.fragment.getStartTimeKey(), "");
        // Records are stored as pushId*millis. An empty or malformed record does not split into
        // exactly two parts and is skipped, as is a record from another push.
        String[] parts = timeStr.split("\\*");

        // Make countdown visible immediately
        if (parts.length == 2 && parts[0].equals(pushId)) {
            this.parent.fragment.countdownText.setVisibility(View.VISIBLE);
            // For example, a start record of "p1*1000" read at 61000 ms gives 60000 ms elapsed, so
            // formatCountdown receives 60.
            long elapsedMs = System.currentTimeMillis() - Long.parseLong(parts[1]);
            this.parent.fragment.countdownText.setText(this.parent.fragment.formatCountdown(elapsedMs / 1000));
        }

        // Update next button
        this.parent.fragment.pendingPush = !this.parent.fragment.resetNextButton();

        // Delayed refresh (5 seconds later)
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 5000);
    }

    @Override
    public void onCancel() {
        this.parent.fragment.submitting = false;
        this.parent.fragment.nextButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception exception) {
        ToastUtil.showShort(this.parent.fragment.getAppContext(), R.string.http_faliure);
        this.parent.fragment.submitting = false;
        this.parent.fragment.nextButton.setEnabled(true);
    }
}
