/*
 * Reports an activity download failure on the UI thread: onError while the downloading flag is
 * still set, otherwise onStart, as StoppedTask does.
 */
package com.fenvolio.pclass.api.request;

class ErrorTask implements Runnable {

    final DownloadThread download;
    final Exception error;

    ErrorTask(DownloadThread download, Exception error) {
        this.download = download;
        this.error = error;
    }

    @Override
    public void run() {
        if (!download.owner.downloading) {
            download.owner.callback.onStart();
        } else {
            download.owner.callback.onError(error);
        }
    }
}
