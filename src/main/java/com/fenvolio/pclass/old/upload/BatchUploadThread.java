/*
 * Background thread that passes each element of a raw list, cast to RecordBean, to the binder's
 * resumeUpload in order.
 */
package com.fenvolio.pclass.old.upload;

import com.fenvolio.pclass.old.db.bean.RecordBean;

import java.util.List;

class BatchUploadThread extends Thread {

    final UploadService.UploadBinder binder;
    final List records;

    BatchUploadThread(UploadService.UploadBinder binder, List records) {
        this.binder = binder;
        this.records = records;
    }

    @Override
    public void run() {
        // Every element must be a RecordBean, or the cast throws and ends the loop.
        for (Object record : records) {
            binder.resumeUpload((RecordBean) record);
        }
    }

}
