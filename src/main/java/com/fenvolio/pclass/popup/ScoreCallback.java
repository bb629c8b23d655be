package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Passes the chosen value to the popup's toolHelper award call; a null value throws on unboxing.
 */
class ScoreCallback implements ValueCallback<Integer> {
    final ActionMenuPopup popup;

    ScoreCallback(ActionMenuPopup p) {
        this.popup = p;
    }

    @Override
    public void onValue(Integer value) {
        this.popup.toolHelper.startVote(this.popup.activity, value.intValue());
    }
}
