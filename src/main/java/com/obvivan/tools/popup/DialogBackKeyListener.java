/*
 * Consumes every key event delivered to the dialog by returning true, so Back and all other keys
 * never reach the dialog's default handling.
 */
package com.obvivan.tools.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final NormalDialog.NormalDialogBuilder params;

    DialogBackKeyListener(NormalDialog.NormalDialogBuilder params) {
        this.params = params;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截所有按键事件
        return true;
    }
}
