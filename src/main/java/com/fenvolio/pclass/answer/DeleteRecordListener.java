/*
 * Handles the confirm button of a delete dialog for a single upload record.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.upload.UploadManager;

class DeleteRecordListener implements DialogInterface.OnClickListener {
    final RecordItemActionListener owner;
    final RecordBean record;
    final int position;

    DeleteRecordListener(RecordItemActionListener owner, RecordBean record, int position) {
        this.owner = owner;
        this.record = record;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog, drops the record from the upload binder, redraws its row at position,
        // then cancels the upload itself through UploadManager.
        dialog.cancel();
        this.owner.owner.uploadBinder.remove(this.record);
        this.owner.owner.recordAdapter.notifyItemChanged(this.position);
        UploadManager.getInstance().cancelUpload(this.record);
    }
}
