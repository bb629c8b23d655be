/*
 * Cancel-button handler for ConfirmClickListener's record upload dialog. It only cancels the
 * dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener owner;

    DialogCancelListener(ConfirmClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
