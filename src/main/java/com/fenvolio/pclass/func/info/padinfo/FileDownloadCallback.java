/*
 * Listens to the detail-files download and continues the chain to getBoxInfo whatever the outcome:
 * on success with the downloaded file's absolute path, on error or a null file with no path. Start
 * and progress events are ignored.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.fenvolio.pclass.api.request.DownloadListener;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class FileDownloadCallback extends DownloadListener {

    final PadInfoPresenter presenter;

    final int requestId;

    final DataCallback<PadInfoBean> callback;

    FileDownloadCallback(PadInfoPresenter presenter,
                         int requestId, DataCallback<PadInfoBean> callback) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float percent) {

    }

    /**
     * An error does not stop the chain; the box info is still requested.
     */
    @Override
    public void onError(@Nullable Exception exception) {
        presenter.getBoxInfo(requestId, null, callback);
    }

    @Override
    public void onFinish(@Nullable File file) {
        presenter.getBoxInfo(requestId, file != null ? file.getAbsolutePath() : null, callback);
    }
}
