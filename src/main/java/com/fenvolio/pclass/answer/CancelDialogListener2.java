/*
 * Negative-button handler for the resubmit dialog built by ShowDialogListener; it cancels the
 * dialog and leaves the fragment unchanged.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final ShowDialogListener parent;

    CancelDialogListener2(ShowDialogListener showDialogListener) {
        this.parent = showDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
