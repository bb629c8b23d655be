/*
 * Positive-button handler for the resubmit dialog from ShowDialogListener: it closes the dialog,
 * sets WhiteboardPageFragment's submitPending flag and then calls retryMark.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class ConfirmDialogListener3 implements DialogInterface.OnClickListener {

    final ShowDialogListener parent;

    ConfirmDialogListener3(ShowDialogListener showDialogListener) {
        this.parent = showDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The flag is set first, so it is already true when retryMark runs.
        this.parent.fragment.submitPending = true;
        this.parent.fragment.retryMark();
    }
}
