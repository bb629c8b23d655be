/*
 * Delivers an activity download's whole percentage to onProgress on the UI thread, widening the
 * int to the listener's float.
 */
package com.fenvolio.pclass.api.request;

class ProgressTask implements Runnable {

    final DownloadThread download;
    final int progress;

    ProgressTask(DownloadThread download, int progress) {
        this.download = download;
        this.progress = progress;
    }

    @Override
    public void run() {
        download.owner.callback.onProgress(progress);
    }
}
