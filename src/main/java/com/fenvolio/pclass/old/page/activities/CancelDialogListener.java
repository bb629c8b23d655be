/*
 * Dialog button listener that only cancels the dialog it was clicked on; the stored parent
 * callback is held but never read here.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final GroupTchSyncCallback parent;

    CancelDialogListener(GroupTchSyncCallback parent) {this.parent = parent;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
