/*
 * Handles the room update started by StartClickListener. A ready room switches the owner to page 0
 * and, in a GroupTchActivity, hides its fragments. Cancel re-enables the action button the
 * listener disabled. An error shows confirm dialog 0, passing this callback along.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

class RoomCreateCallback implements RoomCallback {
    final StartClickListener owner;

    RoomCreateCallback(StartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRoomReady(PRoomInfo roomInfo) {
        owner.owner.onPageChanged(0);
        if (owner.owner.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) owner.owner.getActivity()).notifyFragmentsVisibility(false);
        }
    }

    @Override
    public void onCancel() {
        owner.owner.actionButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        owner.owner.showConfirmDialog(0, this);
    }
}
