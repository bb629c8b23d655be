/*
 * Handles the outcome of a room request for the screen reached through OptionSelectCallback. On
 * success it shows the finished-answer controls, stops the elapsed-time thread, stores the end
 * time, shows how long answering took if the stored start belongs to this push, and refreshes
 * options and statistics. Cancel and error enable the expand button again, and an error also
 * clears rightAnswer.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

class RoomInfoListener implements RoomCallback {

    final OptionSelectCallback owner;

    RoomInfoListener(OptionSelectCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        this.owner.owner.owner.collapseButton.setVisibility(View.VISIBLE);
        this.owner.owner.owner.overAnswerView.setVisibility(View.VISIBLE);
        this.owner.owner.owner.expandButton.setVisibility(View.INVISIBLE);
        if (this.owner.owner.owner.elapsedThread != null) {
            // Clearing the running flag lets the elapsed-time thread stop on its own; no thread
            // exists when answering has not started.
            this.owner.owner.owner.elapsedThread.running = false;
        }
        this.owner.owner.owner.isOverAnswer = true;
        // End time is stored as "pushId*millis", the same shape that is read back from the start
        // key below.
        SpUtil.putString(this.owner.owner.owner.getAppContext(), this.owner.owner.owner.getEndTimeKey(),
                this.owner.owner.owner.getArguments().getString("pushId") + "*" + System.currentTimeMillis());
        String startInfo = SpUtil.getString2(this.owner.owner.owner.getAppContext(),
                this.owner.owner.owner.getStartTimeKey(), "");
        String[] parts = startInfo.split("\\*");
        // The start time is used only when the entry has exactly two parts and its pushId matches
        // this push, so an entry that is missing or from another push shows no time.
        if (parts.length == 2 && parts[0].equals(this.owner.owner.owner.getArguments().getString("pushId"))) {
            this.owner.owner.owner.timeText.setVisibility(View.VISIBLE);
            long startTime = Long.parseLong(parts[1]);
            // Whole seconds by integer division: a start 95,500 ms ago gives 95.
            long costSec = (System.currentTimeMillis() - startTime) / 1000;
            this.owner.owner.owner.timeText.setText(this.owner.owner.owner.formatDuration(costSec));
        }
        this.owner.owner.owner.updateOptionVisibility();
        this.owner.owner.owner.needsRefresh = true;
        this.owner.owner.owner.refreshStatistics();
    }

    @Override
    public void onCancel() {
        this.owner.owner.owner.expandButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        ToastUtil.showShort(this.owner.owner.owner.getAppContext(), R.string.load_error_msg);
        this.owner.owner.owner.expandButton.setEnabled(true);
        // Clearing rightAnswer after a failed request leaves no answer result from it in place.
        this.owner.owner.owner.rightAnswer = null;
    }
}
