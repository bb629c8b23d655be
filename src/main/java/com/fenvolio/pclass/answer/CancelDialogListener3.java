/*
 * Dialog button that cancels the dialog and then calls the room callback's onCancel, for example
 * GroupRoomCallback, whose onCancel re-enables the action button.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
    final CoursewareFragment3 fragment;
    final RoomCallback listener;

    CancelDialogListener3(CoursewareFragment3 fragment, RoomCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.listener.onCancel();
    }
}
