/*
 * Runs on the UI thread to hand an already cached file, whose size matched the response's content
 * length, to the listener's onFinish.
 */
package com.fenvolio.pclass.api.request;

import java.io.File;

class CachedFileTask implements Runnable {

    final DownloadThread download;
    final File file;

    CachedFileTask(DownloadThread download, File file) {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run() {
        download.owner.callback.onFinish(file);
    }
}
