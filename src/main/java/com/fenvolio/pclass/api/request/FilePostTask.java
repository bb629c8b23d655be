/*
 * Runs on the main looper to pass the completed content download's file to the listener's
 * onFinish.
 */
package com.fenvolio.pclass.api.request;

import java.io.File;

class FilePostTask implements Runnable {

    final ContentDownloadThread owner;
    final File file;

    FilePostTask(ContentDownloadThread owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.owner.callback.onFinish(file);

    }
}
