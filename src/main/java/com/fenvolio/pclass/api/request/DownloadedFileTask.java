/*
 * Runs on the UI thread after a finished download has been renamed from its .temp file, passing
 * the final file to onFinish.
 */
package com.fenvolio.pclass.api.request;

import java.io.File;

class DownloadedFileTask implements Runnable {

    final DownloadThread download;
    final File file;

    DownloadedFileTask(DownloadThread download, File file) {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run() {
        download.owner.callback.onFinish(file);

    }
}
