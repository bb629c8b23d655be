/*
 * Installed by BigDialogBuilder.create() for non-cancelable dialogs. Returning true for every key
 * consumes it, so back cannot close the dialog and no key reaches normal handling.
 */
package com.obvivan.tools.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截所有按键（包括返回键），使对话框无法通过按键关闭
 * @see BigDialog.BigDialogBuilder#create()
 */
class BigKeyBlocker implements DialogInterface.OnKeyListener {
    
    final BigDialog.BigDialogBuilder builder;
    
    BigKeyBlocker(BigDialog.BigDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        return true;
    }
    
}
