package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

/**
 * Dialog button that retries the room update with the same target state and callback.
 */
class RetryDialogListener implements DialogInterface.OnClickListener {
    final CoursewareFragment3 fragment;
    final int target;
    final RoomCallback listener;

    RetryDialogListener(CoursewareFragment3 fragment, int target, RoomCallback listener) {
        this.fragment = fragment;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The retry starts before the dialog is cancelled.
        this.fragment.updateRoomState(this.target, this.listener);
        dialog.cancel();
    }
}
