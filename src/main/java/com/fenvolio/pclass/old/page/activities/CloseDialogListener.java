package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final GroupTchClickListener4 owner;
    CloseDialogListener(GroupTchClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The No button of this dialog only closes it.
        dialog.cancel();
    }
}
