/*
 * Listener for the lifecycle of one upload task: start, progress by record id, success or error,
 * and end, plus a query for whether it is still running.
 */
package com.fenvolio.pclass.old.upload;

import com.fenvolio.pclass.old.db.bean.UploadBean;

public interface UploadCallback {

    void onSuccess(UploadBean uploadBean);

    void onError(UploadBean uploadBean);

    void onProgress(int rid, int progress);

    void onStart(UploadBean uploadBean);

    void onEnd(UploadBean uploadBean);

    boolean isRunning();

}
