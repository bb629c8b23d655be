/*
 * Disables the action button against double taps, then requests room state 0; RoomCreateCallback
 * re-enables it on cancel.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final CoursewareFragment3 owner;

    StartClickListener(CoursewareFragment3 owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.actionButton.setEnabled(false);
        owner.updateRoomState(0, new RoomCreateCallback(this));
    }
}
