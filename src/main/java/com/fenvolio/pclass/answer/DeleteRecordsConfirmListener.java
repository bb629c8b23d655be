/*
 * Confirm handler for the delete dialog: it deletes the selected records when folderSelected is
 * true, or else the selected course folders of the logged-in user. In both branches the database
 * is changed first, then the adapter, then the empty-state views.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.upload.UploadManager;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.List;

class DeleteRecordsConfirmListener implements DialogInterface.OnClickListener {
        final ShowSaveDialogClickListener owner;

        DeleteRecordsConfirmListener(ShowSaveDialogClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) { 
            dialog.cancel();
            // A raw List holds either record ids or course ids, chosen by folderSelected; with no
            // selection the dialog just closes and nothing is touched.
            List items = owner.fragment.folderSelected ? owner.fragment.recordAdapter.getSelectedIds() : owner.fragment.folderAdapter.getSelectedCourseIds();
            if (items == null || items.size() == 0) {
                return;
            }

            try {
                RecordDao dao;
                if (owner.fragment.folderSelected) {
                    // Any record still converting has its upload cancelled before its row is
                    // deleted.
                    RecordBean currentRecord = owner.fragment.recordAdapter.findConverting();
                    if (currentRecord != null) {
                        UploadManager.getInstance().cancelUpload(currentRecord);
                    }
                    dao = new RecordDao(owner.fragment.getAppContext());
                    dao.deleteByIds(items);
                    owner.fragment.recordAdapter.removeSelected();
                    owner.fragment.updateRecordEmptyState();
                } else {
                    FolderDao folderDao = new FolderDao(owner.fragment.getAppContext());
                    // The folder delete is limited to the current user id from LoginPrefs.
                    folderDao.deleteByCourseIdsAndJid(items, LoginPrefs.getUserId(owner.fragment.getAppContext()));
                    owner.fragment.folderAdapter.deleteSelected();
                    // The fragment's folders field is re-read from the adapter, so it matches the
                    // list after removal.
                    owner.fragment.folders = owner.fragment.folderAdapter.getFolders();
                    owner.fragment.updateFolderEmptyState();
                    // With no folders left, the upload button is disabled.
                    if (owner.fragment.folders == null || owner.fragment.folders.size() == 0) {
                        owner.fragment.uploadButton.setEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
