/*
 * Handles the vote start/stop button. While voting, a click ends the vote, sends the end message,
 * shows the setting view, relabels the button and logs the action. A click after that disables the
 * popup, reports 0 to resultCallback and dismisses the popup 50 ms later.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.session.ActionLogger;

class VoteToggleClickListener implements View.OnClickListener {
    final VotePopup owner;
    final View view;

    VoteToggleClickListener(VotePopup p, View view) {
        this.owner = p;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until startVote has created the adapter.
        if (this.owner.voteAdapter == null) {
            return;
        }
        if (this.owner.voting) {
            this.owner.voting = false;
            this.view.setVisibility(View.VISIBLE);
            RedisTasks.sendVoteEnd(this.owner.context);
            this.owner.voteButton.setText(R.string.btn_vote_stop);
            ActionLogger.INSTANCE.logActionAsync(this.owner.context, "toupiao", 8, 4);
            return;
        }
        this.owner.popupEnabled = false;
        this.owner.voteButton.setText(R.string.btn_vote_start);
        this.view.setVisibility(View.INVISIBLE);
        if (this.owner.resultCallback != null) {
            this.owner.resultCallback.onValue(0);
        }
        new Handler().postDelayed(new DismissPopupRunnable(this), 50);
    }
}
