/*
 * Reports a content download failure on the main thread: onError if the downloading flag is still
 * set, otherwise onStart, the same call StoppedPostTask makes.
 */
package com.fenvolio.pclass.api.request;

class ErrorPostTask implements Runnable {

    final ContentDownloadThread owner;
    final Exception error;

    ErrorPostTask(ContentDownloadThread owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (!owner.owner.downloading) {
            owner.owner.callback.onStart();
        } else {
            owner.owner.callback.onError(error);
        }
    }
}
