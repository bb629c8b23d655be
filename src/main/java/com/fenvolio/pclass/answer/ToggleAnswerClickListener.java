/*
 * Toggles race waiting. When dotIndex is -1, a click starts waiting: it sets a new push id and
 * start time, restarts the dot loop and clears the student list. Any other value ends waiting
 * through finishWaiting.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;

class ToggleAnswerClickListener implements View.OnClickListener {
    final RaceWaitFragment owner;

    ToggleAnswerClickListener(RaceWaitFragment raceWaitFragment) {
        owner = raceWaitFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.dotIndex == -1) {
            // Moving off -1 also means the next click goes to finishWaiting.
            owner.dotIndex = 0;
            owner.pushId = System.currentTimeMillis() + StringUtil.nextLetter();
            owner.startTime = System.currentTimeMillis();
            // A tick of the stopped loop may still be pending; it would run a second loop.
            owner.dotHandler.removeCallbacksAndMessages(null);
            owner.updateDots();
            owner.actionButton.setText(owner.getResources().getString(R.string.wb_finish_answer));
            owner.emptyLayout.setVisibility(View.VISIBLE);
            // Students from an earlier round are cleared, and the list and no-data view are
            // hidden, so only the empty layout is visible.
            owner.adapter.clearStudents();
            owner.adapter.notifyDataSetChanged();
            owner.recyclerView.setVisibility(View.GONE);
            owner.noDataView.setVisibility(View.GONE);
            return;
        }
        owner.finishWaiting();
    }
}
