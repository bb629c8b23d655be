/*
 * When the vote popup is dismissed, this removes the popup's EventBus subscription and clears its
 * voting flag, so events stop reaching it.
 */
package com.fenvolio.pclass.popup;

import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final VotePopup owner;

    PopupDismissListener(VotePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        EventBus.getDefault().unregister(owner);
        this.owner.voting = false;
    }
}
