/*
 * Switches MarkAnswerFragment to its right-hand tab. It restyles the tab bar and labels, clears
 * the pending count, refreshes the pending marks and shows the pending list in place of the score
 * list.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class ScoreTabClickListener implements View.OnClickListener {
    final MarkAnswerFragment owner;

    ScoreTabClickListener(MarkAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.scoreBar.setBackgroundResource(R.drawable.pclass_our_tab_bg_right);
        this.owner.leftTab.setTextColor(this.owner.getResources().getColor(R.color.pclass_text_color));
        this.owner.rightTab.setTextColor(this.owner.getResources().getColor(R.color.pclass_color_blue));
        this.owner.pendingCountText.setText("");
        this.owner.refreshPendingMarks();
        this.owner.pendingList.setVisibility(View.VISIBLE);
        this.owner.scoreList.setVisibility(View.GONE);
        // The state notify with code 76 starts only when LoginPrefs reports the app as synced.
        if (LoginPrefs.isSynced(this.owner.getAppContext())) {
            RedisTasks.startStateNotify(this.owner.getAppContext(), 76);
        }
    }
}
