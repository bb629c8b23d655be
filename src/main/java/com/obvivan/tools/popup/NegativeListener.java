/*
 * Click handler for a BigDialog negative button; it passes the dialog and BUTTON_NEGATIVE to the
 * builder's negativeListener, read at click time, and leaves dismissing to that listener.
 */
package com.obvivan.tools.popup;

import android.app.Dialog;
import android.view.View;

class NegativeListener implements View.OnClickListener {
    
    final BigDialog.BigDialogBuilder builder;
    final BigDialog dialog;

    NegativeListener(BigDialog.BigDialogBuilder builder, BigDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
    }
    
}
