/*
 * Key listener for the optional-update dialog. It returns true, consuming the event, only for the
 * search key, so other keys keep default handling.
 */
package com.fenvolio.pclass.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener for  key event
 */

class OptionalKeyListener implements DialogInterface.OnKeyListener {
    final OptionalApkDownloader downloader;

    OptionalKeyListener(OptionalApkDownloader optionalapkdownloader) {
        downloader = optionalapkdownloader;
    }

    public boolean onKey(DialogInterface dialoginterface, int keyCode,
                         KeyEvent keyevent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
