/*
 * Reacts to one UploadThread's lifecycle for a record on behalf of UploadManager. It saves record
 * states through RecordDao: 3 on start, 5 on success and -1 on error. It posts record and progress
 * updates on EventBus and sends success or failure text through the manager's message callback. On
 * end it removes the queue entry and starts an UploadEndThread.
 */
package com.fenvolio.pclass.old.upload;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.dao.UploadDao;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.db.bean.UploadBean;
import com.fenvolio.pclass.old.upload.result.IntPair;

import org.greenrobot.eventbus.EventBus;

class UploadTaskCallback implements UploadCallback {

    final UploadManager manager;
    final RecordBean record;

    UploadTaskCallback(UploadManager manager, RecordBean record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public boolean isRunning() {
        return manager.uploadThread.isRunning();
    }

    /**
     * Progress is capped at 99, so 100 is reported as 99. The database write runs on a
     * ProgressThread, and an IntPair of record id and progress is posted.
     */
    @Override
    public void onProgress(int rid, int progress) {
        if (progress == 100) {
            progress = 99;
        }
        new ProgressThread(this, rid, progress).start();
        EventBus.getDefault().post(new IntPair(rid, progress));
    }

    /**
     * Called after success or error while the thread is still marked running. It posts the record,
     * deletes its queue entry, and hands follow-up work to an UploadEndThread.
     */
    @Override
    public void onEnd(UploadBean uploadBean) {
        EventBus.getDefault().post(uploadBean.getRecordBean());
        new UploadDao(manager.context).deleteById(uploadBean.getId());
        new UploadEndThread(this).start();
    }

    /**
     * Marks the record failed with state -1 and saves it. If a message callback is set, it then
     * sends the record name followed by the failure string.
     */
    @Override
    public void onError(UploadBean uploadBean) {
        RecordBean bean = uploadBean.getRecordBean();
        bean.setState(-1);
        record.clearUploadCache();
        new RecordDao(manager.context).save(bean);
        if (manager.messageCallback != null) {
            manager.messageCallback.onMessage(uploadBean.getRecordBean().getName() + manager.context.getResources()
                    .getString(R.string.upline_failed));
        }

    }

    @Override
    public void onStart(UploadBean uploadBean) {
        RecordBean bean = uploadBean.getRecordBean();
        bean.setState(3);
        new RecordDao(manager.context).save(bean);
        EventBus.getDefault().post(uploadBean.getRecordBean());
    }

    /**
     * Saves state 5. No EventBus post happens here; onEnd posts the record afterwards.
     */
    @Override
    public void onSuccess(UploadBean uploadBean) {
        RecordBean bean = uploadBean.getRecordBean();
        bean.setState(5);
        new RecordDao(manager.context).save(bean);
        if (manager.messageCallback != null) {
            manager.messageCallback.onMessage(uploadBean.getRecordBean().getName() + manager.context.getResources()
                    .getString(R.string.upline_success));
        }
    }


}
