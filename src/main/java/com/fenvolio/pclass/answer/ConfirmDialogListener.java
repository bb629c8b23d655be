/*
 * Confirm handler for DialogClickListener's submit dialog. It closes the dialog, sets the
 * whiteboard fragment's submitPending flag, then calls requestMark(true).
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final DialogClickListener owner;

    ConfirmDialogListener(DialogClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.owner.owner.submitPending = true;
        this.owner.owner.requestMark(true);
    }
}
