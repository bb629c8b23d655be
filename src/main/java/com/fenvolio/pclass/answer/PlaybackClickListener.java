/*
 * Toggles ClassmateFragment between a pick step and a reward step. A currentIndex of -1 means
 * nothing is picked: a click refreshes the room, then either shows the no-data view or picks a
 * random student and relabels the button send_reward. Any other index sends the reward for
 * currentStudent, resets the index to -1 and starts the avatar animation. The autoPick flag blocks
 * clicks while it is false.
 */
package com.fenvolio.pclass.answer;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class PlaybackClickListener implements View.OnClickListener {

    final ClassmateFragment host;

    PlaybackClickListener(ClassmateFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!host.autoPick) {
            // 防抖
            return;
        }
        host.autoPick = false;
        // autoPick is cleared here, and this listener is handed to EnableFlagTask, which runs 1000
        // ms later.
        new Handler().postDelayed(new EnableFlagTask(this), 1000);
        if (host.currentIndex == -1) {
            RedisTasks.startRoomRefresh(host.getAppContext());
            // An empty or missing adapter keeps the index at -1, so the next click repeats the
            // pick step.
            if (host.adapter == null || host.adapter.getItemCount() == 0) {
                //adapter为空或者没有数据，重置状态
                host.contentView4.setVisibility(View.GONE);
                host.currentIndex = -1;
                host.refreshButton.setText(host.getResources().getString(R.string.playback));
                host.avatarView.setVisibility(View.GONE);
                host.noDataView.setVisibility(View.VISIBLE);
            } else {
                //adapter有数据，随机选取学生
                host.refreshButton.setText(host.getResources().getString(R.string.send_reward));
                host.changeButton.setVisibility(View.GONE);
                // Setting index 0 marks a pick as made, so the next click takes the reward branch.
                host.currentIndex = 0;
                host.pickRandom();
                host.avatarView.setVisibility(View.GONE);
            }
        } else {
            host.currentIndex = -1;
            host.refreshButton.setText(host.getResources().getString(R.string.playback));
            host.changeButton.setVisibility(View.VISIBLE);
            host.avatarView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) host.avatarView.getBackground()).start();
            // currentStudent's userId goes to both the Redis task (code 22) and the API event
            // (type 4).
            RedisTasks.startIntStringTask(host.getAppContext(), 22, host.currentStudent.userId);
            ApiRequests.sendEvent(host.getAppContext(), host.currentStudent.userId, 4);
        }
    }
}
