/*
 * Runs the single upload queue for the logged-in user, one UploadThread at a time. enqueue stores
 * a queue entry and marks the record's state, and processNext starts a thread for the entry that
 * UploadDao.queryNext returns. The anonymous UploadListener writes each state change through
 * RecordDao and posts the record on EventBus, and its onFinished chains to the next entry, so the
 * queue drains record by record. init must run first, because every DAO call uses the stored
 * context and userId.
 */
package com.fenvolio.pclass.upload;

import android.content.Context;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.dao.RecordDao;
import com.fenvolio.pclass.db.dao.UploadDao;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.db.bean.UploadBean;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.upload.model.PartRange;

import org.greenrobot.eventbus.EventBus;

public class UploadManager {

	private Context context;
	private String userId;

	private static UploadManager instance = null;

	/**
	 * Holds the thread for the current or most recent upload. Its isRunning flag decides whether
	 * processNext may start another upload, and a finished thread stays here until it is replaced.
	 */
	private UploadThread uploadThread;

	private MessageListener2 messageListener;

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

	private UploadManager() {
	}

	/**
	 * Reads the user id only here, so a change of login is seen only after init runs again.
	 */
	public void init(Context context) {
		this.context = context;
		this.userId = LoginPrefs.getUserId(context);
	}

	/**
	 * Does nothing while the current thread is running, which keeps this manager to one upload at
	 * a time. Java locks are reentrant, so the recursive calls below run under the same lock and
	 * step past unusable entries until one starts or the queue is empty.
	 */
	public synchronized void processNext() {
		if (uploadThread == null || !uploadThread.isRunning()) {
			UploadBean uploadBean = new UploadDao(context).queryNext(userId);
            if(uploadBean != null) {
                final RecordBean recordBean = uploadBean.getRecordBean();
                // 只处理排队中(1)或上传中(3)的记录
                if (recordBean != null
                        && (recordBean.getState() == 1 || recordBean
                        .getState() == 3)) {
                    // 首次上传已超过7天的记录重置为未上传
                    if (recordBean.getFirstUploadDate() != 0 && recordBean.getFinishNum() != 0 && System.currentTimeMillis() - recordBean.getFirstUploadDate() > (long) 7 * 24 * 3600 * 1000) {
                        // The limit is 7*24*3600*1000 = 604,800,000 ms, and it applies only to a
                        // record with at least one finished part. Such a record loses its cached
                        // progress and returns to state 0. It also leaves the queue and is posted
                        // on EventBus before the next entry is tried.
                        recordBean.setState(0);
                        recordBean.clearUploadCache();
                        new RecordDao(context).save(recordBean);
                        new UploadDao(context).deleteById(uploadBean.getId());
                        EventBus.getDefault().post(recordBean);
                        processNext();
                    } else {
                        // UploadThread.run invokes the start, success, failure and finish
                        // callbacks on the upload thread, so each callback builds its own DAO from
                        // the stored context.
                        uploadThread = new UploadThread(context, uploadBean);
                        uploadThread.setListener(new UploadListener() {

                            @Override
                            public void onStart(UploadBean ub) {
                                RecordBean recordBean = ub.getRecordBean();
                                recordBean.setState(3);
                                new RecordDao(context).save(recordBean);
                                EventBus.getDefault().post(ub.getRecordBean());
                            }

                            @Override
                            public boolean isRunning() {
                                return uploadThread.isRunning();
                            }

                            @Override
                            public void onSuccess(UploadBean ub) {
                                RecordBean recordBean = ub.getRecordBean();
                                recordBean.setState(5);
                                new RecordDao(context).save(recordBean);
                                if (messageListener != null) {
                                    messageListener.onMessage(ub.getRecordBean().getName()
                                            + context.getResources().getString(R.string.tag_upload_is_success));
                                }
                            }

                            @Override
                            public void onProgress(final int recordId, final int position) {
                                // A reported 100 is held at 99: for example, 100 becomes 99 while
                                // 57 stays 57. The database write runs on its own short-lived
                                // thread, while the PartRange event is posted at once on the
                                // calling thread.
                                final int finalPosition = position == 100 ? 99 : position;
                                new Thread() {
                                    @Override
                                    public void run() {
                                        new RecordDao(context).updateProgress(recordId, finalPosition);
                                    }
                                }.start();
                                EventBus.getDefault().post(new PartRange(recordId, finalPosition));
                            }

                            @Override
                            public void onFailure(UploadBean ub) {
                                RecordBean failedRecord = ub.getRecordBean();
                                // State -1 marks the failure. messageListener is optional; without
                                // one, the failure is only stored.
                                failedRecord.setState(-1);
                                recordBean.clearUploadCache();
                                new RecordDao(context).save(failedRecord);
                                if (messageListener != null) {
                                    messageListener.onMessage(ub.getRecordBean().getName()
                                            + context.getResources().getString(R.string.tag_upload_is_fail));
                                }
                            }

                            @Override
                            public void onFinished(UploadBean ub) {
                                EventBus.getDefault().post(ub.getRecordBean());
                                new UploadDao(context).deleteById(ub.getId());
                                // onFinished runs inside UploadThread.run before that method sets
                                // running to false. A direct call to processNext here would find
                                // the thread still running and start nothing, so the call is made
                                // from a new thread after 500 ms.
                                new Thread() {
                                    public void run() {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        processNext();
                                    }

                                }.start();
                            }
                        });
                        uploadThread.start();
                    }
                } else {
                    // An entry whose record is missing, or whose state is neither 1 nor 3, is
                    // dropped from the queue, and the next entry is tried.
                    new UploadDao(context).deleteById(uploadBean.getId());
                    processNext();
                }
            }
		}
	}

	/**
	 * Returns the order id of the record's queue entry. A record already queued for this user
	 * keeps its existing entry and order id and does not trigger processNext, so repeated calls
	 * add no second entry.
	 */
	public int enqueue(RecordBean recordBean) {
		int orderId = 0;
		UploadDao uploadDao = new UploadDao(context);
		UploadBean uploadBean = uploadDao.queryByRidAndJid(recordBean.getId(),
				userId);
		if (uploadBean != null) {
			orderId = uploadBean.getOrderId();
		} else {
			// The new entry takes whatever order id queryLastOrderNum returns. When that is 0 the
			// record is marked 3 at once, otherwise 1, and only the state column is written.
			orderId = uploadDao.queryLastOrderNum(userId);
			uploadBean = new UploadBean();
			uploadBean.setJid(userId);
			uploadBean.setOrderId(orderId);
			uploadBean.setRid(recordBean.getId());
			uploadBean.setRecordBean(recordBean);
			uploadDao.save(uploadBean);
			// 队首为上传中(3)，其余为排队中(1)
			recordBean
					.setState(orderId == 0 ? 3
							: 1);
			new RecordDao(context).updateState(recordBean.getId(),
					recordBean.getState());

			processNext();
		}
		return orderId;
	}

	/**
	 * Removes only the queue entry and returns whether UploadDao reported a deletion. A thread
	 * already uploading this record keeps going until stopRecord or stop clears its flag.
	 */
	public boolean cancelRecord(RecordBean recordBean) {
		return new UploadDao(context).deleteByRidAndJid(recordBean.getId(),
				userId);
	}
	
	/**
	 * Performs the same queue deletion as cancelRecord; the two differ only in what UploadService
	 * then writes to the record.
	 */
	public boolean pauseRecord(RecordBean recordBean) {
		return new UploadDao(context).deleteByRidAndJid(recordBean.getId(),
				userId);
	}

	/**
	 * Cancels the thread only when it is uploading this record. processNext is then called
	 * whenever a thread was running, and it starts a new upload only if that thread's flag is now
	 * false.
	 */
	public void stopRecord(RecordBean recordBean) {
		if (uploadThread != null && uploadThread.isRunning()) {
			if (uploadThread.getRecordId() == recordBean.getId()) {
				uploadThread.cancel();
			}
			processNext();
		}
	}

	/**
	 * Clears the current thread's flag so its part loop ends at the next check; queue entries stay
	 * in place.
	 */
	public void stop() {
		if (uploadThread != null && uploadThread.isRunning()) {
			uploadThread.cancel();
		}
	}

	public void setListener(MessageListener2 msgListener) {
		this.messageListener = msgListener;
	}

}
