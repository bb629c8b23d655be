/*
 * Click handler that switches MarkAnswerFragment to its score view. It resets the score bar
 * background and both tab colours, clears the pending count text and refreshes the pending marks.
 * It then hides pendingList and shows scoreList.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;

class ResetSearchClickListener implements View.OnClickListener {
    final MarkAnswerFragment owner;

    ResetSearchClickListener(MarkAnswerFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.scoreBar.setBackgroundResource(R.drawable.vbg_stu_score);

        owner.leftTab.setTextColor(owner.getResources().getColor(R.color.pc_color_7FD6FF));
        owner.rightTab.setTextColor(owner.getResources().getColor(R.color.pc_color_ffffff));

        owner.pendingCountText.setText("");

        owner.refreshPendingMarks();

        owner.pendingList.setVisibility(View.GONE);
        owner.scoreList.setVisibility(View.VISIBLE);
        // State notification code 77 is sent only when LoginPrefs reports the account as synced.
        if (LoginPrefs.isSynced(owner.getAppContext())) {
            RedisTasks.startStateNotify(owner.getAppContext(), 77);
        }
    }
}
