/*
 * Dialog button listener that only cancels its dialog and takes no other action.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener4 implements DialogInterface.OnClickListener {
    final ShowAnswerDialogListener owner;

    CancelDialogListener4(ShowAnswerDialogListener listener) {
        owner = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
