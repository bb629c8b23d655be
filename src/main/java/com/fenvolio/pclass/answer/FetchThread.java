package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.List;

class FetchThread extends Thread {

    final CourseFolderFragment owner;

    FetchThread(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Loads folders off the main thread; only the field is set, on the UI thread, and the
        // folder grid is not refreshed.
        final List<FolderBean> loaded = new FolderDao(owner.getAppContext()).getByJid(LoginPrefs.getUserId(owner.getAppContext()));
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.folders = loaded;
            }
        });
    }
}
