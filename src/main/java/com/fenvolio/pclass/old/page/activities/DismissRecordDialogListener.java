/*
 * Cancel action of the delete-record dialog; it closes the dialog and changes nothing else.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class DismissRecordDialogListener implements DialogInterface.OnClickListener {

    final DeleteRecordClickListener parent;

    DismissRecordDialogListener(DeleteRecordClickListener parent) {this.parent = parent;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
