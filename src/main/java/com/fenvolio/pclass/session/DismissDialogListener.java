/*
 * Shared stateless button handler that dismisses the dialog and does nothing when given null.
 * PushDialogHelper uses it for its first button.
 */
package com.fenvolio.pclass.session;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
