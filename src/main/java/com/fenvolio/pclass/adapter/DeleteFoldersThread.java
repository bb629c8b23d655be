/*
 * Runs through each given folder's records and deletes each record's file by its path.
 */
package com.fenvolio.pclass.adapter;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.old.db.bean.RecordBean;

import java.util.List;

// Deletes the record files of the given folders off the UI thread.
class DeleteFoldersThread extends Thread {

    final FolderAdapter owner; final List folders;

    DeleteFoldersThread(FolderAdapter owner, List folders) {
        this.owner = owner; this.folders = folders;
    }

    @Override
    public void run() {
        for (FolderBean folderBean : (List<FolderBean>) this.folders) {
            // An error outside a single delete, for example a null record list, is logged and the
            // next folder is tried.
            try {
                for (RecordBean recordBean : folderBean.getRecordBeens()) {
                    // A failed delete is logged and the loop moves on to the next record.
                    try {
                        FileUtil2.deleteFile(recordBean.getPath());
                    }
                    catch (Exception e) {
                        Logger.logError("delChoiceItem:" + e.toString());
                    }
                }
            }
            catch (Exception e) {
                Logger.logError("delChoiceItem:" + e.toString());
            }
        }
    }
}
