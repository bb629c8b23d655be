/*
 * Click handler for the single confirm button of a BigDialog; it passes the dialog and
 * BUTTON_POSITIVE to the builder's confirmListener and does not dismiss the dialog itself.
 */
package com.obvivan.tools.popup;

import android.app.Dialog;
import android.view.View;

class BigConfirmListener implements View.OnClickListener {
    
    final BigDialog.BigDialogBuilder builder;
    final BigDialog dialog;
    
    BigConfirmListener(BigDialog.BigDialogBuilder builder, BigDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.confirmListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
    }
    
}
