/*
 * When the dialog's text view is ready, keeps it as progressText and makes it visible. Only then
 * does it start the download, so the handler has a view to update.
 */
package com.fenvolio.pclass.update;

import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.popup.MessageDialog2;

/**
 * Listener for view ready event
 */

class OptionalViewListener implements MessageDialog2.ViewCallback {
    final OptionalApkDownloader downloader;

    OptionalViewListener(OptionalApkDownloader optionalapkdownloader) {
        downloader = optionalapkdownloader;
    }

    public void onViewReady(TextView textview) {
        downloader.progressText = textview;
        downloader.progressText.setVisibility(View.VISIBLE);
        downloader.startDownload();
    }
}
