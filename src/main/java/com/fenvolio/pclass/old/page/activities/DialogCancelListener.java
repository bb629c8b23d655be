/*
 * Dialog click listener that cancels its dialog whenever it is called, whichever button index
 * arrives in which.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    GroupTchTabClickListener owner;

    DialogCancelListener(GroupTchTabClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
