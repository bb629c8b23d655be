/*
 * When the dialog's text view is ready, stores it as the progress display and makes it visible.
 * Only then does it start the download, so the view is set before any progress message is sent.
 */
package com.fenvolio.pclass.update;

import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.popup.MessageDialog2;

/**
 * Listener for view ready  event
 */

class DownloadViewListener implements MessageDialog2.ViewCallback {
    final ApkDownloader downloader;

    DownloadViewListener(ApkDownloader apkdownloader) {
        downloader = apkdownloader;
    }

    public void onViewReady(TextView textView) {
        downloader.progressText = textView;
        downloader.progressText.setVisibility(View.VISIBLE);
        downloader.startDownload();
    }
}
