package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

class FolderRefreshHandler extends Handler {
    final CourseFolderFragment owner;

    FolderRefreshHandler(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.updateFolderEmptyState();
        if (owner.folders == null || owner.folders.size() == 0) {
            return;
        }
        owner.folderAdapter.setFolders(owner.folders);
        owner.updateFolderEmptyState();
    }
}
