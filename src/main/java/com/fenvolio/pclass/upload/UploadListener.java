/*
 * Lifecycle callbacks for uploading one queued record. UploadManager implements them to store the
 * record's state and to start the next upload.
 */
package com.fenvolio.pclass.upload;

import com.fenvolio.pclass.db.bean.UploadBean;

public interface UploadListener {

	public void onStart(UploadBean ub);

	public void onProgress(int recordId, int progress);

	public boolean isRunning();

	public void onSuccess(UploadBean ub);

	public void onFailure(UploadBean ub);

	public void onFinished(UploadBean ub);

}
