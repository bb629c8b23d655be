/*
 * Handles the positive button of an AlertHelper dialog by dismissing the dialog and then calling
 * the PopupControl's show(), so the callback runs after the alert has closed.
 */
package com.obvivan.tools.popup;

import android.content.DialogInterface;

/**
 * 点击肯定按钮：关闭对话框并回调
 * @see AlertHelper#showAlertWithButtons(Context, String, String, int, String, String, PopupControl)
 */
final class AlertPositiveListener implements DialogInterface.OnClickListener {
    
    final PopupControl callback;
    
    AlertPositiveListener(PopupControl callback) {
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.show();
    }
    
}
