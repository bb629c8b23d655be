/*
 * Background thread that reads the current user's folders from FolderDao and stores them on the
 * fragment through its UI handler. It then finds the folder whose courseId matches the fragment's
 * courseId and passes a copy of that folder's records to UpdateListRunnable on the UI thread.
 */
package com.fenvolio.pclass.answer;

import android.app.Activity;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.FolderBean;

import java.util.ArrayList;
import java.util.List;

class FileListLoader extends Thread {
    final CourseFolderFragment fragment;

    FileListLoader(CourseFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The DAO read runs here, off the UI thread; the list is stored on the UI thread.
        final List<FolderBean> loaded = new FolderDao(fragment.getAppContext()).getByJid(LoginPrefs.getUserId(fragment.getAppContext()));
        fragment.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.folders = loaded;
            }
        });
        // list stays null when no folder matches or the copy fails, and in that case
        // UpdateListRunnable receives null.
        List list = null;
        for (FolderBean bean : loaded) {
            // The first matching folder wins. getCourseId must be non-null on every bean checked
            // before the match.
            if (bean.getCourseId().equals(fragment.courseId)) {
                try {
                    list = new ArrayList(bean.getRecordBeens());
                } catch (Exception e) {
                    Logger.logError("updateFileList : " + e.toString());
                }
                break;
            }
        }
        Activity activity = fragment.getActivity();
        // If the fragment is detached, the list update is skipped, although the folder list was
        // already posted.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new UpdateListRunnable(this, list));
    }
}
