package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Starts a vote with the chosen option count; a null value throws on unboxing.
 */
class StartVoteCallback implements ValueCallback<Integer> {
    final ActionMenuPopup popup;

    StartVoteCallback(ActionMenuPopup p) {
        this.popup = p;
    }

    @Override
    public void onValue(Integer value) {
        this.popup.votePopup.startVote(this.popup.activity, value.intValue());
    }
}
