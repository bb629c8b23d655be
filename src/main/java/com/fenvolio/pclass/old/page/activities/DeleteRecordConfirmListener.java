package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {

    final DeleteRecordClickListener parent;

    DeleteRecordConfirmListener(DeleteRecordClickListener parent) {this.parent = parent;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Closes the dialog first, then clears the preview's cache and finishes the preview.
        parent.activity.startCacheLoad(true);
    }
}
