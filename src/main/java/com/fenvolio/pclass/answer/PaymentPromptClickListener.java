/*
 * Click handler on CoursewareFragment3 that shows the push dialog only when checkRoomExit returns
 * true and the room state is not 1. In every other case the click is ignored.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.session.PushDialogHelper;

class PaymentPromptClickListener implements View.OnClickListener {
    final CoursewareFragment3 owner;

    PaymentPromptClickListener(CoursewareFragment3 fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        if (RoomStateHolder.accessor.getInstance().checkRoomExit() && RoomStateHolder.accessor.getInstance().getState() != 1) {
            PushDialogHelper.INSTANCE.showPushDialog(owner.getActivity());
        }
    }
}
