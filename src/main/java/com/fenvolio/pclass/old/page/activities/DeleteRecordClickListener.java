/*
 * Asks for confirmation before a record preview is deleted. On confirm it hands off to
 * DeleteRecordConfirmListener; on cancel the dialog is simply closed.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class DeleteRecordClickListener implements View.OnClickListener {

    final RecordPreviewActivity activity;

    DeleteRecordClickListener(RecordPreviewActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        // no confirmation while the record is still loading
        if (activity.loadingView.getVisibility() == View.VISIBLE) return;
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(activity
                .getActivity());
        builder.setMessage(R.string.dialog_delete_record_confirm);
        // The confirm label sits in the builder's negative slot and the cancel label in the
        // positive slot, so each listener is tied to its label, not to the slot name.
        builder.setNegativeButton(R.string.confirm, new DeleteRecordConfirmListener(this));
        builder.setPositiveButton(R.string.cancel, new DismissRecordDialogListener(this));
        builder.create().show();
    }
}
