/*
 * Returns true for every key, so a dialog using it consumes all key events, the back key included,
 * and can't be closed that way.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyIgnoreListener implements DialogInterface.OnKeyListener {
    final MessageDialog.MessageDialogBuilder owner;

    KeyIgnoreListener(MessageDialog.MessageDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
