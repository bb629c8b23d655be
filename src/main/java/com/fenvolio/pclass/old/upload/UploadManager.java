/*
 * Process-wide singleton that keeps a per-user upload queue in UploadDao and drives UploadThread
 * instances. init must run first to set the context and user id. enqueueRecord adds a queue entry
 * and calls uploadNext. uploadNext takes the next entry, drops unfit or week-old ones, and starts
 * a thread whose UploadTaskCallback reports back to this manager. A new thread starts only when
 * none is marked running.
 */
package com.fenvolio.pclass.old.upload;

import android.content.Context;

import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.dao.UploadDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.db.bean.UploadBean;

import org.greenrobot.eventbus.EventBus;

public class UploadManager {

    private static UploadManager instance;

    Context context;
    UploadThread uploadThread;
    MessageCallback messageCallback;
    private String userId;

    private UploadManager() {
    }

    /**
     * Cancels the current thread only if it is uploading this record. While a thread was running,
     * it calls uploadNext in either case. Because cancel clears the running flag, a cancelled
     * thread lets uploadNext start the following entry.
     */
    public void cancelUpload(RecordBean record) {
        if (uploadThread != null && uploadThread.isRunning()) {
            if (uploadThread.getRecordId() == record.getId()) {
                uploadThread.cancel();
            }
            uploadNext();
        }
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes this user's queue entry for the record and returns the DAO's boolean result.
     * UploadService.remove resets the record only when that result is true.
     */
    public boolean isRetryable(RecordBean record) {
        return new UploadDao(context).deleteByRidAndJid(record.getId(), userId);
    }

    /**
     * Synchronized so that two callers cannot both see no running thread and each start one.
     * Records in state 1 or 3 are uploaded. Any other state, or a missing record, drops the queue
     * entry and recurses to try the next one.
     */
    public synchronized void uploadNext() {
        if (uploadThread == null || !uploadThread.isRunning()) {
            UploadDao uploadDao = new UploadDao(context);
            UploadBean uploadBean = uploadDao.getNext(userId);
            if (uploadBean != null) {
                RecordBean record = uploadBean.getRecordBean();
                if (record != null && (record.getState() == 1 || record.getState() == 3)) {
                    // 7 × 24 × 3600 gives the int 604,800, and multiplying by 1000L makes it the
                    // long 604,800,000 ms.
                    long oneWeek = 7 * 24 * 3600 * 1000L;//一周后删除已上传该录屏的记录
                    // A record that has finished at least one part, and whose first part went up
                    // more than a week ago, is not uploaded. For example, 8 days is 691,200,000
                    // ms, which exceeds the limit. Such a record is reset to state 0, its cache is
                    // cleared, it is saved, dequeued and posted on EventBus, and then the next
                    // entry is tried.
                    if (record.getFirstUploadDate() != 0 && record.getFinishNum() != 0 && System.currentTimeMillis
                            () - record.getFirstUploadDate() > oneWeek) {
                        record.setState(0);
                        record.clearUploadCache();
                        new RecordDao(context).save(record);
                        new UploadDao(context).deleteById(uploadBean.getId());
                        EventBus.getDefault().post(record);
                        uploadNext();
                    } else {
                        // Otherwise a thread starts from the record's saved progress, with a
                        // callback that ties its results back to this manager.
                        uploadThread = new UploadThread(context, uploadBean);
                        uploadThread.setCallback(new UploadTaskCallback(this, record));
                        uploadThread.start();
                    }
                } else {
                    new UploadDao(context).deleteById(uploadBean.getId());
                    uploadNext();
                }
            }
        }
    }

    /**
     * Only clears the running flag. The thread stops at its next check, and nothing is dequeued
     * here.
     */
    public void stopUploading() {
        if (uploadThread != null && uploadThread.isRunning()) {
            uploadThread.cancel();
        }
    }

    /**
     * Must run before the other methods, which build DAOs from context and filter the queue by
     * userId.
     */
    public void init(Context context) {
        this.context = context;
        this.userId = LoginPrefs.getUserId(context);
    }

    /**
     * If the record is already queued for this user, returns its order id without starting
     * anything. Otherwise the new entry takes getLastUploadNum as its order id. A value of 0 sets
     * the record to state 3 and any other value to state 1. uploadNext then starts the entry if no
     * thread is running.
     */
    public int enqueueRecord(RecordBean record) {
        UploadDao uploadDao = new UploadDao(context);
        UploadBean uploadBean = uploadDao.getByRidAndJid(record.getId(), userId);
        if (uploadBean != null) {
            return uploadBean.getOrderId();
        } else {
            int lastUploadNum = uploadDao.getLastUploadNum(userId);
            uploadBean = new UploadBean();
            uploadBean.setJid(userId);
            uploadBean.setOrderId(lastUploadNum);
            uploadBean.setRid(record.getId());
            uploadBean.setRecordBean(record);
            uploadDao.save(uploadBean);

            record.setState(lastUploadNum == 0 ? 3 : 1);
            new RecordDao(context).updateState(record.getId(), record.getState());
            uploadNext();
            return lastUploadNum;
        }
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Does the same as isRetryable: deletes the queue entry and returns the DAO's result.
     * pauseUpload marks the record as state 2 only when that result is true.
     */
    public boolean isPausable(RecordBean record) {
        return new UploadDao(context).deleteByRidAndJid(record.getId(), userId);
    }

}
