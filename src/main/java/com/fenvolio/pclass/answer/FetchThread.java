package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.util.LoginPrefs;

class FetchThread extends Thread {

    final CourseFolderFragment owner;

    FetchThread(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Loads folders off the main thread without notifying the UI handler afterwards.
        owner.folders = new FolderDao(owner.getAppContext()).getByJid(LoginPrefs.getUserId(owner.getAppContext()));
    }
}
