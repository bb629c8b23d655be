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
        // Runs off the main thread. Message 0 hands the loaded folders to the UI handler.
        owner.uiHandler.obtainMessage(0, new FolderDao(owner.getAppContext()).getByJid(LoginPrefs.getUserId(owner.getAppContext()))).sendToTarget();
    }
}
