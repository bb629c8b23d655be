/*
 * Handles the button labelled dialog_no on the upload prompt from GroupTchUploadClickListener; it
 * only cancels the dialog, so no upload starts.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CancelUploadDialogListener implements DialogInterface.OnClickListener {
    final GroupTchUploadClickListener owner;

    CancelUploadDialogListener(GroupTchUploadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
