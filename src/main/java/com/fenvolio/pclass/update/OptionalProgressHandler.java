/*
 * Handles optional-download messages. Message 1 shows the percent and returns; message 2 shows
 * 100% and then leaves the switch to call installApk. Other codes return without doing anything.
 */
package com.fenvolio.pclass.update;

import android.os.Handler;
import android.os.Message;

class OptionalProgressHandler extends Handler {
    final OptionalApkDownloader downloader;

    OptionalProgressHandler(OptionalApkDownloader optionalapkdownloader) {
        downloader = optionalapkdownloader;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 1:
                downloader.progressText.setText(downloader.progress + "%");
                return;

            case 2:
                downloader.progressText.setText("100%");
                break;
        }
        downloader.installApk();
    }
}
