/*
 * Handles download messages on the looper of the thread that built the downloader. Message 1 shows
 * the percent; message 2 shows 100%, reopens the update dialog and installs. Other codes are
 * ignored.
 */
package com.fenvolio.pclass.update;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {

    final ApkDownloader downloader;

    DownloadProgressHandler(ApkDownloader apkdownloader) {
        downloader = apkdownloader;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                downloader.progressText.setText(downloader.progress + "%");
                break;

            case 2:
                downloader.progressText.setText("100%");
                downloader.showUpdateDialog(downloader.updateData);
                downloader.installApk();
                break;
        }
    }
}
