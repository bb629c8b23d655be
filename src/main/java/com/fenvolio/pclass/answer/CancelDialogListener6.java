/*
 * A dialog button handler that cancels the dialog and does nothing else.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener6 implements DialogInterface.OnClickListener {
    final ShowConfirmDialogClickListener owner;

    CancelDialogListener6(ShowConfirmDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
