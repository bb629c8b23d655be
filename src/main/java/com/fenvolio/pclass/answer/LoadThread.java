package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.util.LoginPrefs;

class LoadThread extends Thread {

    final CourseFolderFragment owner;

    LoadThread(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs off the main thread. Message 0 tells the UI handler that folders have been loaded.
        owner.folders = new FolderDao(owner.getAppContext()).getByJid(LoginPrefs.getUserId(owner.getAppContext()));
        owner.uiHandler.sendEmptyMessage(0);
    }
}
