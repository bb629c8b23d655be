package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class RetryRecordDialogListener implements DialogInterface.OnClickListener {

    final DeleteRecordClickListener parent;

    RetryRecordDialogListener(DeleteRecordClickListener parent) {this.parent = parent;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Closes the dialog first, then starts the owning record preview's cache load again.
        parent.activity.startCacheLoad(true);
    }
}
