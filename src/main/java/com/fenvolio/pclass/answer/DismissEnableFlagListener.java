/*
 * Confirm button: cancels the dialog, sets submitPending on the listener owner's fragment, and
 * calls requestMark(true) on it.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DismissEnableFlagListener implements DialogInterface.OnClickListener {
    final ShowAnswerDialogListener owner;

    DismissEnableFlagListener(ShowAnswerDialogListener listener) {
        owner = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        owner.owner.submitPending = true;
        owner.owner.requestMark(true);
    }
}
