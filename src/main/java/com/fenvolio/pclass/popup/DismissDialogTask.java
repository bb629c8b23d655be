/*
 * Runnable that dismisses the given dialog only if it is non-null and still showing, so it does
 * nothing after an earlier close.
 */
package com.fenvolio.pclass.popup;

import android.app.Dialog;

// 关闭对话框
final class DismissDialogTask implements Runnable {
    final Dialog dialog;

    DismissDialogTask(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
