/*
 * On click, starts a room reset with 0, resets the tool buttons, clears pendingEvent, puts the
 * drawer background back on the toggle button and hides the board view.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class ClearClickListener implements View.OnClickListener {
    final CoursewareFragment3 owner;

    ClearClickListener(CoursewareFragment3 coursewareFragment3) {
        owner = coursewareFragment3;
    }

    @Override
    public void onClick(View view) {
        RedisTasks.startRoomReset(owner.getAppContext(), 0);
        owner.resetToolButtons();
        owner.pendingEvent = 0;
        owner.toggleButton.setBackgroundResource(R.drawable.drawer);
        owner.boardView.setVisibility(View.GONE);
    }
}
