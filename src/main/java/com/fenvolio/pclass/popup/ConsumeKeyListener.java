/*
 * Key listener that swallows every key event by returning true, so Back and other keys never reach
 * the dialog's default handling, such as cancelling.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    final ConfirmDialog.Builder builder;

    ConsumeKeyListener(ConfirmDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return true;
    }
}
