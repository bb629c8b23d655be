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

            case 1: // '\001'
                downloader.progressText.setText((new StringBuilder()).append(downloader.progress).append("%").toString());
                break;

            case 2: // '\002'
                downloader.progressText.setText("100%");
                downloader.showUpdateDialog(downloader.updateData);
                downloader.installApk();
                break;
        }
    }
}
