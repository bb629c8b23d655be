/*
 * Key listener for the forced-update dialog. It consumes the search key by returning true and
 * returns false for every other key, leaving them to default handling.
 */
package com.fenvolio.pclass.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener for  key event
 * 拦截搜索键
 */

class IgnoreKeyListener implements DialogInterface.OnKeyListener {
    final ApkDownloader downloader;

    IgnoreKeyListener(ApkDownloader apkdownloader) {
        downloader = apkdownloader;
    }

    public boolean onKey(DialogInterface dialoginterface, int keyCode,
                         KeyEvent keyevent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
