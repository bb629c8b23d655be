/*
 * Dialog button handler that closes the dialog first and then reports cancellation to the stored
 * RoomCallback; the CoursewareFragment it holds is not used in onClick.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

class CancelCallbackDialogListener implements DialogInterface.OnClickListener {
    final CoursewareFragment owner;
    final RoomCallback callback;

    CancelCallbackDialogListener(CoursewareFragment owner, RoomCallback callback) {

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onCancel();
    }
}
