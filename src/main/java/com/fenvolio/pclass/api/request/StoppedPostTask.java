/*
 * Posted when a content copy loop ends because the downloading flag was cleared; it calls the
 * listener's onStart.
 */
package com.fenvolio.pclass.api.request;

class StoppedPostTask implements Runnable {

    final ContentDownloadThread owner;

    StoppedPostTask(ContentDownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.callback.onStart();
    }
}
