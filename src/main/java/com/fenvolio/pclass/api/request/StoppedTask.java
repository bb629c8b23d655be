/*
 * Runs on the UI thread when an activity download loop stops early; it calls the listener's
 * onStart.
 */
package com.fenvolio.pclass.api.request;

class StoppedTask implements Runnable {

    final DownloadThread download;

    StoppedTask(DownloadThread download) {
        this.download = download;
    }

    @Override
    public void run() {
        download.owner.callback.onStart();
    }
}
