package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

class ConfirmDialogListener2 implements DialogInterface.OnClickListener {
    final int state;
    final RoomCallback callback;
    final CoursewareFragment owner;

    ConfirmDialogListener2(CoursewareFragment owner, int state, RoomCallback callback) {

        this.owner = owner;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Applies the cancel for the stored state and callback first, then closes the dialog;
        // this is the opposite order to CancelCallbackDialogListener.
        owner.sendRoomState(this.state, this.callback);
        dialog.cancel();
    }
}
