/*
 * Handles the no button of the retest dialog that RestartClickListener builds; it only cancels the
 * dialog and leaves the test unchanged.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CancelRestartDialogListener implements DialogInterface.OnClickListener {
    final RestartClickListener owner;
    CancelRestartDialogListener(RestartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
