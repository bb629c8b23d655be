/*
 * A dialog button handler that cancels the dialog and then makes the owning listener's fragment
 * flip to its next page.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogClickListener owner;

    ExitDialogListener(ShowConfirmDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.owner.fragment.flipToNextPage();
    }
}
