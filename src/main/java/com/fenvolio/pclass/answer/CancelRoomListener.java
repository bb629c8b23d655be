/*
 * A dialog button handler that cancels the dialog first and then reports onCancel to the supplied
 * room callback, so the caller can restore its own state after the dialog is closed.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

class CancelRoomListener implements DialogInterface.OnClickListener {
    final RoomCallback callback;
    final WhiteboardPageFragment owner;

    CancelRoomListener(WhiteboardPageFragment owner, RoomCallback roomCallback) {
        this.owner = owner;
        this.callback = roomCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.callback.onCancel();
    }
}
