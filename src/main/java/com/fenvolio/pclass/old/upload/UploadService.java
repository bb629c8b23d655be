/*
 * Bound Android service that fronts the upload manager. onStartCommand initialises the singleton,
 * starts the next queued upload, and installs a MessageForwarder, so manager messages become
 * toasts through ServiceHandler. onDestroy cancels the current thread. Clients use the returned
 * UploadBinder to enqueue, pause or remove records.
 */
package com.fenvolio.pclass.old.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.old.db.bean.RecordBean;

import java.util.List;

public class UploadService extends Service {

    UploadBinder binder = new UploadBinder();

    /**
     * Created during construction, so it binds to the looper of the thread that constructs the
     * service.
     */
    Handler handler = new ServiceHandler(this);

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class UploadBinder extends Binder {

        public void resumeUpload(RecordBean record) {
            UploadManager.getInstance().enqueueRecord(record);
        }

        /**
         * Above 50 records, all are set to state 1 in memory, the first is enqueued at once, and
         * the rest are enqueued on a BatchUploadThread so the caller isn't blocked. For example,
         * with 60 records, record 0 is enqueued here and all 60 are enqueued in the thread. There,
         * record 0 gets its existing order id back if it is still queued.
         */
        public void upload(List<RecordBean> records) {
            if (records == null || records.size()==0) return;
            if (records.size() > 50) {
                for (RecordBean record : records) {
                    record.setState(1);
                }
                resumeUpload(records.get(0));
                new BatchUploadThread(this, records).start();
            } else {
                for (RecordBean record : records) {
                    resumeUpload(record);
                }
            }
        }

        /**
         * Marks the record paused (state 2), in memory and in the database, only when its queue
         * entry was deleted.
         */
        public void pauseUpload(RecordBean record) {
            if (UploadManager.getInstance().isPausable(record)) {
                record.setState(2);
                new RecordDao(getApplicationContext()).updateState(record.getId(), 2);
            }
        }

        /**
         * Resets the record to state 0 and clears its upload cache only when its queue entry was
         * deleted.
         */
        public void remove(RecordBean record) {
            if (UploadManager.getInstance().isRetryable(record)) {
                record.setState(0);
                record.clearUploadCache();
                new RecordDao(getApplicationContext()).save(record);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Order matters: init must set the context and user id before uploadNext reads the queue.
        UploadManager.getInstance().init(getApplicationContext());
        UploadManager.getInstance().uploadNext();
        UploadManager.getInstance().setMessageCallback(new MessageForwarder(this));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().stopUploading();
    }

}
