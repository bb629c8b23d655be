/*
 * Takes the folder list that was loaded off the UI thread and shows it in the folder adapter on
 * the UI thread.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.fenvolio.pclass.old.db.bean.FolderBean;

import java.util.ArrayList;
import java.util.List;

class FolderRefreshHandler extends Handler {
    final CourseFolderFragment owner;

    FolderRefreshHandler(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // msg.obj is the list LoadThread read; it is stored here, on the UI thread.
        owner.folders = (List<FolderBean>) msg.obj;
        owner.updateFolderEmptyState();
        // A null or empty result gives the adapter a new empty list, so the adapter is never
        // handed null; on this path the empty-state update runs only once, before the check.
        if (owner.folders == null || owner.folders.size() == 0) {
            owner.folderAdapter.setFolders(new ArrayList<FolderBean>());
            return;
        }
        owner.folderAdapter.setFolders(owner.folders);
        owner.updateFolderEmptyState();
    }
}
