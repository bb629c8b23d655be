/*
 * Ends a vote in four steps, in this order: it marks the vote popup disabled, hides the given
 * container, dismisses the popup and sends the vote-end message.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class HideHintClickListener implements View.OnClickListener {
    final VotePopup owner;
    final View container;

    HideHintClickListener(VotePopup owner, View container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        // Setting false here is the opposite of ClearAnswerClickListener, which sets it to true.
        this.owner.popupEnabled = false;
        this.container.setVisibility(View.INVISIBLE);
        this.owner.popup.dismiss();
        RedisTasks.sendVoteEnd(this.owner.context);
    }
}
