/*
 * Click handler that marks the vote popup as enabled again and dismisses it, unlike
 * HideHintClickListener, which disables it.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ClearAnswerClickListener implements View.OnClickListener {
    final VotePopup owner;

    ClearAnswerClickListener(VotePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.popupEnabled = true;
        this.owner.popup.dismiss();
    }
}
