/*
 * Delivers a content download's whole percentage to onProgress on the main looper, widening the
 * int to the listener's float.
 */
package com.fenvolio.pclass.api.request;

class ProgressPostTask implements Runnable {

    final ContentDownloadThread owner;
    final int progress;

    ProgressPostTask(ContentDownloadThread owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.owner.callback.onProgress(progress);
    }
}
