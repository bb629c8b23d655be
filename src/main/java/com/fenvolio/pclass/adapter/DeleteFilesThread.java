/*
 * Deletes the files behind a list of records on its own thread. Each record's path is deleted in
 * turn, and a failure is logged and skipped so that one bad path does not stop the rest.
 */
package com.fenvolio.pclass.adapter;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.RecordBean;

import java.util.List;

class DeleteFilesThread extends Thread {
    final RecordAdapter owner;
    final List records;

    DeleteFilesThread(RecordAdapter owner, List records) {
        this.owner = owner;
        this.records = records;

    }

    @Override
    public void run() {
        // The raw list is cast, so any element that is not a RecordBean fails here.
        for (RecordBean record : (List<RecordBean>) records) {
            try {
                FileUtil2.deleteFile(record.getPath());
            } catch (Exception e) {
                Logger.logError("delChoiceItem:" + e.toString());
            }
        }
    }
}
