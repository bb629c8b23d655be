/*
 * Uploads one queued record in parts on its own thread, then submits it. run first reports onStart
 * and fills in the part count and file MD5 if they are missing. It then sends parts from finishNum
 * up to totalNum through FileUploader, saving progress after each accepted part, and finally calls
 * submitRecord. Success, error and end are reported to the callback only while the running flag is
 * still set. cancel clears that flag, and the loop checks it before and after each part.
 */
package com.fenvolio.pclass.old.upload;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.hash.Md5Utils;
import com.fenvolio.pclass.dao.RecordDao;
import com.fenvolio.pclass.dao.UploadDao;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.db.bean.UploadBean;
import com.fenvolio.pclass.old.http.bean.SuperBean;
import com.fenvolio.pclass.old.upload.result.UploadResult;
import com.google.gson.Gson;

import java.io.IOException;

public class UploadThread extends Thread {

	private final String tag = "UT:";
	private UploadBean uploadBean;
	private Context context;
	/**
	 * Volatile because cancel is called from other threads while run polls the flag.
	 */
	private volatile boolean running = false;
	private UploadCallback callback;

	public UploadThread(Context context, UploadBean uploadBean) {
		this.uploadBean = uploadBean;
		this.context = context;
	}

	public int getRecordId() {
		return uploadBean.getRid();
	}

	public boolean isRunning() {
		return running;
	}

	public void cancel() {
		this.running = false;
	}

	/**
	 * Sets running before the thread begins, so isRunning is true at once and
	 * UploadManager.uploadNext won't start a second thread in between.
	 */
	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

	@Override
	public void run() {
		running = true;
		if (callback != null) {
			callback.onStart(uploadBean);
		}
		try {
			RecordBean record = uploadBean.getRecordBean();
			// A totalNum of 0 means the part count hasn't been computed yet. It is saved so that a
			// resumed upload keeps it.
			if (record.getTotalNum() == 0) {
				record.setTotalNum(FileUploader.getPartCount(record.getPath()));
				new RecordDao(context).save(record);
			}
			if (StringUtil.isBlank(record.getMd5())) {
				record.setMd5(Md5Utils.computeFileMd5(record.getPath()));
				new RecordDao(context).save(record);
			}

			// Resumes from the last confirmed part. For example, finishNum 3 with totalNum 10
			// uploads parts 3 through 9, seven calls.
			int i = record.getFinishNum();
			int total = record.getTotalNum();
			String response = "";
			int result = -1;

			while (running && i < total) {
				UploadResult uploadResult = null;
					uploadResult = FileUploader.uploadPart(context, record, callback);
					if (!running) {//上传取消
						break;
					}
					response = uploadResult.getResponse();
					Logger.logHttp("upOnePart:" + i + "/" + total+ ":" + response);
					SuperBean bean = new Gson().fromJson(response, SuperBean.class);
					result = bean.getResult();
					// Only result 1 counts. Any other result throws an IOException carrying the
					// server message, leaving finishNum at the last accepted part.
					if (result == 1) {
						i += 1;
						record.setFinishNum(i);
						record.setPosition(uploadResult.getOffset());
						// Stamped only when i becomes 1, which is after the file's first part is
						// accepted. UploadManager compares it against its one-week limit.
						if (i == 1) {
							record.setFirstUploadDate(System.currentTimeMillis());
						}
						Logger.logTest("upOnePart over:" + record.getFinishNum() + "/" + record.getTotalNum());
						new RecordDao(context).save(record);
						UploadBean nextBean = new UploadDao(context).getByRidAndJid(uploadBean.getRid(),
								uploadBean.getJid());
						// A record paused or removed meanwhile has no queue entry left.
						Logger.logTest("upOnePart nextBean:" + (nextBean == null ? null : nextBean.getRecordBean().getFinishNum()));
					} else {
						throw new IOException(bean.getMsg());
					}
			}
			if (!running) return;
			response = FileUploader.submitRecord(context, record);
			Logger.logHttp("testNetFile:" + response);
			SuperBean bean = new Gson().fromJson(response, SuperBean.class);
			result = bean.getResult();
			// On submit failure the part progress is reset to zero in memory, not saved here,
			// before the exception is thrown.
			if (result == 1) {
				new RecordDao(context).save(record);
			} else {
				record.setFinishNum(0);
				record.setPosition(0L);
				throw new IOException(bean.getMsg());
			}
			if (running && callback != null) {
				callback.onSuccess(uploadBean);
			}
		} catch (Exception e) {
			// Any exception, including a JSON parse failure, leads to onError only while still
			// running. onEnd follows either way under the same condition.
			Logger.logError(tag + e.toString());
			if (running && callback != null) {
				callback.onError(uploadBean);
			}
		}
		if (running && callback != null) {
			callback.onEnd(uploadBean);
		}
		// Cleared last, so isRunning turns false only after every callback has run.
		running = false;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

}
