/*
 * Handles a click by showing the push dialog for the host fragment's activity, but only when
 * RoomStateHolder's checkRoomExit is true and its state is not 1. In every other case the click
 * does nothing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.session.PushDialogHelper;

class ConfirmClickListener2 implements View.OnClickListener {

    final CoursewareFragment host;

    ConfirmClickListener2(CoursewareFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (RoomStateHolder.getInstance().checkRoomExit() && RoomStateHolder.getInstance().getState() != 1) {
            PushDialogHelper.INSTANCE.showPushDialog(host.getActivity());
        }
    }
}
