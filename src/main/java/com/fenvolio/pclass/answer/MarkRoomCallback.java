/*
 * Receives the outcome of the room-state request sent by MarkStartClickListener. On success it
 * logs the action for the fragment's courseware, moves the fragment to page 1 and reveals the
 * group-teaching fragments when hosted by GroupTchActivity. On cancel it re-enables the action
 * button that the listener disabled before sending.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.session.ActionLogger;

import org.jetbrains.annotations.NotNull;

class MarkRoomCallback implements RoomCallback {

    final MarkStartClickListener owner;

    MarkRoomCallback(MarkStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRoomReady(PRoomInfo pRoomInfo) {
        ActionLogger.INSTANCE.logActionAsync(this.owner.fragment.getAppContext(), this.owner.fragment.coursewareId, 1, 3);
        this.owner.fragment.onPageChanged(1);
        if (this.owner.fragment.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) this.owner.fragment.getActivity()).notifyFragmentsVisibility(true);
        }
    }

    @Override
    public void onCancel() {
        this.owner.fragment.actionButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception exc) {
        // An error re-enables the button so that the state 1 request can be sent again by the user.
        this.owner.fragment.actionButton.setEnabled(true);
    }

}
