/*
 * Click handler that asks the fragment to move the room to state 1; GroupRoomCallback answers the
 * request.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.session.PushDialogHelper;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class PageClickListener implements View.OnClickListener {
    final CoursewareFragment3 fragment;

    PageClickListener(CoursewareFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When checkRoomExit() is true and the state is not already 1, a push dialog is shown
        // instead of changing the state.
        if (RoomStateHolder.accessor.getInstance().checkRoomExit()
                && RoomStateHolder.accessor.getInstance().getState() != 1) {
            PushDialogHelper.INSTANCE.showPushDialog(this.fragment.getActivity());
            return;
        }
        this.fragment.actionButton.setEnabled(false);
        this.fragment.updateRoomState(1, new GroupRoomCallback(this));
    }
}
