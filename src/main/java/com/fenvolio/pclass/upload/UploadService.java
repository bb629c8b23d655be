/*
 * Android service that hosts the upload queue. Each start command initializes UploadManager with
 * the application context, starts the queue and routes its text notices to toasts through a
 * Handler. Destroying the service cancels the running upload. Bound clients get an UploadBinder,
 * which enqueues, cancels or pauses records through the same singleton.
 */
package com.fenvolio.pclass.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.db.dao.RecordDao;
import com.fenvolio.pclass.db.bean.RecordBean;

import java.util.List;

public class UploadService extends Service {

	UploadBinder binder = new UploadBinder();
	/**
	 * Android constructs the service on the main thread, so this no-argument Handler posts to the
	 * main looper; notices arriving from the upload thread are shown as toasts there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ToastUtil.showShortToastText(getApplicationContext(),
					msg.obj.toString());
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UploadManager.getInstance().init(getApplicationContext());
		UploadManager.getInstance().processNext();
		UploadManager.getInstance().setListener(new MessageListener2() {

			@Override
			public void onMessage(String msg) {
				handler.obtainMessage(1, msg).sendToTarget();
			}

		});
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UploadManager.getInstance().stop();
	}

	public class UploadBinder extends Binder {

		public void uploadRecord(RecordBean recordBean) {
			UploadManager.getInstance().enqueue(recordBean);
		}

		/**
		 * With more than 50 records, every record is first marked state 1 in memory. The first
		 * record is enqueued on the caller's thread and the whole list on a new thread. For
		 * example, with 51 records the first is reached twice, and enqueue's existing-entry branch
		 * keeps it to one queue entry.
		 */
		public void uploadRecords(final List<RecordBean> recordList) {
			if (recordList == null || recordList.size() == 0) {
				return;
			}
			if (recordList.size() > 50) {
				// 数量较多时先全部标记为排队状态，再在子线程中逐个入队
				for (RecordBean rb : recordList) {
					rb.setState(1);
				}
				uploadRecord(recordList.get(0));
				new Thread() {
					public void run() {
						for (RecordBean rb : recordList) {
							uploadRecord(rb);
						}
					}
				}.start();
			} else {
				for (RecordBean rb : recordList) {
					uploadRecord(rb);
				}
			}
		}

		public void cancelUpload(RecordBean recordBean) {
			if (UploadManager.getInstance().cancelRecord(recordBean)) {
				// The record is reset to state 0, has its upload cache cleared and is saved in
				// full only when a queue entry was actually deleted.
				recordBean.setState(0);
				recordBean.clearUploadCache();
				new RecordDao(getApplicationContext()).save(recordBean);
			}
		}

		public void pauseUpload(RecordBean recordBean) {
			if (UploadManager.getInstance().pauseRecord(recordBean)) {
				// Pausing writes state 2 through updateState alone and does not clear the upload
				// cache.
				recordBean.setState(2);
				new RecordDao(getApplicationContext()).updateState(
						recordBean.getId(), 2);
			}
		}

	}
}
