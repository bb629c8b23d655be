/*
 * Background thread that saves a previewed recording. It copies the file into the user's record
 * folder under a timestamped name and clears p_cache through startCacheLoad(false). It then finds
 * or creates the folder row for the course and user, and saves a RecordBean with state 0 and the
 * activity's duration. Any exception posts the error runnable; success posts the finish runnable.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.upload.UploadManager;

import java.io.IOException;

class SaveRecordThread extends Thread {

    final RecordPreviewActivity activity;
    final String filePath;
    final String courseId;
    final String courseName;
    final String recordName;
    final boolean uploadEnabled;


    SaveRecordThread(RecordPreviewActivity activity, String filePath, String courseId, String courseName,
                     String recordName, boolean uploadEnabled) {
        this.activity = activity;
        this.filePath = filePath;
        this.courseId = courseId;
        this.courseName = courseName;
        this.recordName = recordName;
        this.uploadEnabled = uploadEnabled;
    }

    public void run() {
        try {
            String jid = LoginPrefs.getUserId(activity.getApplicationContext());
            // For example, user u1 at millis 1234 gives <record root>/u1/u1_1234.mp4.
            String path =
                    StoragePaths.getRecordPath(activity.getApplicationContext()) +
                            "/" + jid + "/" +
                            jid + "_" + System.currentTimeMillis() + ".mp4";
            // A failed copy becomes an IOException so it takes the same error path as any other
            // failure.
            if (!FileUtil2.copyFile(filePath, path)) {
                throw new IOException();
            }
            // Passing false stops RecordCacheThread from finishing the activity;
            // SaveRecordFinishRunnable does that after the database writes.
            activity.startCacheLoad(false);
            final FolderDao folderDao = new FolderDao(activity.getApplicationContext());
            FolderBean fbean = folderDao.getByCourseIdAndJid(courseId, jid);

            if (fbean == null) {
                fbean = new FolderBean();
                fbean.setCourseId(courseId);
                fbean.setJid(jid);
            }
            // The course name is refreshed on every save, even for an existing folder.
            fbean.setCourseName(courseName);
            folderDao.save(fbean);

            final RecordBean bean = new RecordBean();
            bean.setName(recordName);
            bean.setPath(path);
            bean.setState(0);
            bean.setDuration(activity.duration);
            bean.setFolderBean(fbean);

            final RecordDao rdao = new RecordDao(activity.getApplicationContext());
            rdao.save(bean);
            // Upload is queued only when requested and the login state is not 2, the state
            // CourseSyncThread sets on entering a classroom.
            if (uploadEnabled && LoginPrefs.getLoginState(activity.getApplicationContext()) != 2) {
                UploadManager.getInstance().enqueueRecord(bean);
            }
        } catch (Exception e) {
            Logger.logError("saveRecord " + e.toString());
            activity.runOnUiThread(new SaveRecordErrorRunnable(this));
            return;
        }
        activity.runOnUiThread(new SaveRecordFinishRunnable(this));
    }

}
