package com.fenvolio.pclass.func.login;

import android.content.DialogInterface;

/**
 * Stateless shared instance that only closes the dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
