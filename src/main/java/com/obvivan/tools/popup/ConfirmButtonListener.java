package com.obvivan.tools.popup;

import android.content.DialogInterface;
import android.view.View;

/**
 * Sends the click on to confirmListener as BUTTON_POSITIVE. A null confirmListener throws
 * NullPointerException on click.
 */
class ConfirmButtonListener implements View.OnClickListener {
    final NormalDialog.NormalDialogBuilder params;
    final NormalDialog dialog;

    ConfirmButtonListener(NormalDialog.NormalDialogBuilder params, NormalDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        params.confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
