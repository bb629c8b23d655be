/*
 * Dialog button handler that only cancels the dialog it belongs to. The ShowConfirmListener it
 * keeps is never read here.
 */
package com.fenvolio.pclass.session;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ShowConfirmListener confirmListener;

    public void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.cancel();
    }

    CancelDialogListener(ShowConfirmListener showConfirmListener) {
        confirmListener = showConfirmListener;
    }
}
