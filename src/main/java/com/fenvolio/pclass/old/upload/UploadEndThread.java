package com.fenvolio.pclass.old.upload;

/**
 * Starts the next queued upload once the ended one has stopped reporting running: uploadNext
 * starts nothing while it still does, so it waits 500 ms first.
 */
class UploadEndThread extends Thread {
    final UploadTaskCallback callback;

    UploadEndThread(UploadTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.manager.uploadNext();
    }
}
