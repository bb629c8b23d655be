/*
 * Button handler for a prompt raised by GroupTchMenuClickListener; a click only cancels the dialog
 * and changes no other state.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final GroupTchMenuClickListener owner;
    CloseDialogListener(GroupTchMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
