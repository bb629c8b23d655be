/*
 * Thread that uploads one queued record in parts, then submits it and reports to an
 * UploadListener. run fills in the part count and the MD5 if they are missing. It then uploads
 * parts from the saved finishNum up to totalNum, saving after each accepted part, and calls
 * submitRecord at the end. The volatile running flag is shared with UploadManager: cancel clears
 * it, and once it is false, results are ignored and no success, failure or finish callback fires.
 */
package com.fenvolio.pclass.upload;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.file.FileMd5;
import com.fenvolio.pclass.db.dao.RecordDao;
import com.fenvolio.pclass.db.dao.UploadDao;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.db.bean.UploadBean;
import com.fenvolio.pclass.http.bean.SuperBean;
import com.fenvolio.pclass.upload.model.UploadResult;
import com.google.gson.Gson;

import java.io.IOException;

public class UploadThread extends Thread {

    private final String tag = "UT:";

    private volatile boolean running = false;

    private UploadBean uploadBean;
    private Context context;
    private UploadListener listener;

    public UploadThread(Context context, UploadBean uploadBean) {
        this.uploadBean = uploadBean;
        this.context = context;
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }

    public int getRecordId() {
        return this.uploadBean.getRid();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * running is set before the thread starts, so isRunning is already true when start returns and
     * processNext cannot launch a second upload in that gap.
     */
    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        running = true;
        if (listener != null) {
            listener.onStart(uploadBean);
        }
        try {
            RecordBean recordBean = uploadBean.getRecordBean();
            // A totalNum of 0 means the parts were never counted; the count is made once and saved
            // so that a resumed upload reuses it.
            if (recordBean.getTotalNum() == 0) {
                recordBean.setTotalNum(FileUploader.countParts(recordBean
                        .getPath()));
                new RecordDao(context).save(recordBean);
            }
            if (StringUtils.isEmpty(recordBean.getMd5())) {
                recordBean.setMd5(FileMd5.computeMd5(recordBean.getPath()));
                new RecordDao(context).save(recordBean);
            }
            // The loop starts from the stored finishNum, which resumes an interrupted upload: with
            // finishNum 3 and totalNum 10, seven more parts are sent.
            int finishNum = recordBean.getFinishNum();
            int totalNum = recordBean.getTotalNum();
            // 分片上传，取消后停止
            while (running && finishNum < totalNum) {
                UploadResult result = FileUploader.uploadRecord(context,
                        recordBean, listener);
                // A result that arrives after cancel is dropped without saving, so the stored
                // finishNum stays at the last accepted part.
                if (running) {
                    String response = result.getResponse();
                    Logger.logHttp("upOnePart:" + finishNum + "/" + totalNum
                            + ":" + response);
                    SuperBean sb = new Gson().fromJson(response, SuperBean.class);
                    // Only a result code of 1 counts as accepted; any other code throws and sends
                    // control to the failure branch.
                    if (sb.getResult() == 1) {
                        finishNum++;
                        recordBean.setFinishNum(finishNum);
                        recordBean.setPosition(result.getOffset());
                        // The first accepted part stamps firstUploadDate, which UploadManager
                        // later checks against its seven-day limit.
                        if (finishNum == 1) {
                            recordBean.setFirstUploadDate(System
                                    .currentTimeMillis());
                        }
                        Logger.logTest("upOnePart over:"
                                + recordBean.getFinishNum() + "/"
                                + recordBean.getTotalNum());
                        new RecordDao(context).save(recordBean);
                        UploadBean nextBean = new UploadDao(context).queryByRidAndJid(
                                uploadBean.getRid(), uploadBean.getJid());
                        // A record paused or cancelled meanwhile has no queue entry left.
                        Logger.logTest("upOnePart nextBean:"
                                + (nextBean == null ? null : nextBean.getRecordBean().getFinishNum()));
                    } else {
                        throw new IOException(sb.getMsg());
                    }
                }
            }
            // Submission happens only when the loop ended because every part was sent, not because
            // of cancel.
            if (running) {
                String response = FileUploader.submitRecord(context, recordBean);
                Logger.logHttp("testNetFile:" + response);
                SuperBean sb = new Gson().fromJson(response, SuperBean.class);
                if (sb.getResult() == 1) {
                    new RecordDao(context).save(recordBean);
                } else {
                    // A rejected submit zeroes finishNum and position on the in-memory bean before
                    // failing.
                    recordBean.setFinishNum(0);
                    recordBean.setPosition(0L);
                    throw new IOException(sb.getMsg());
                }
            }
            if (running && listener != null) {
                listener.onSuccess(uploadBean);
            }
        } catch (Exception e) {
            Logger.logError(tag + e.toString());
            if (running && listener != null) {
                listener.onFailure(uploadBean);
            }
        }
        // onFinished fires after both success and failure, while running is still true. The flag
        // is cleared only afterwards, which is why UploadManager delays its next processNext.
        if (running && listener != null) {
            listener.onFinished(uploadBean);
        }
        running = false;
    }

}
