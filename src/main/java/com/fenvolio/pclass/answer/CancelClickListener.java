/*
 * Dialog button handler that cancels the dialog and then reports the cancellation through the
 * supplied RoomCallback's onCancel.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;

class CancelClickListener implements DialogInterface.OnClickListener {

    final TestPaperFragment fr;
    final RoomCallback callback;

    CancelClickListener(TestPaperFragment fragment, RoomCallback callback) {
        this.fr = fragment;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // The dialog is cancelled before the callback runs, so onCancel always sees it already
        // closed.
        dialogInterface.cancel();
        callback.onCancel();
    }
}
