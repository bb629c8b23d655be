package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.session.ActionLogger;

/**
 * Runs saveRecordFile for one path, with argument 1, off the calling thread.
 */
class UploadThread extends Thread {
    final JsBridgeChromeClient uploader;
    final String path;

    UploadThread(JsBridgeChromeClient uploader, String path) {
        this.uploader = uploader;
        this.path = path;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.saveRecordFile(uploader.fragment.getAppContext(), path, 1);
    }
}
