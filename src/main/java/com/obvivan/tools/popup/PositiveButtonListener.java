/*
 * Turns a view click into a call to the builder's positiveListener with this dialog and
 * DialogInterface.BUTTON_POSITIVE; it does not dismiss the dialog itself.
 */
package com.obvivan.tools.popup;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
    final NormalDialog.NormalDialogBuilder params;
    final NormalDialog dialog;

    PositiveButtonListener(NormalDialog.NormalDialogBuilder params, NormalDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
