/*
 * Turns a view click into a call to the builder's negativeListener with this dialog and
 * DialogInterface.BUTTON_NEGATIVE; it does not dismiss the dialog itself.
 */
package com.obvivan.tools.popup;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
    final NormalDialog.NormalDialogBuilder params;
    final NormalDialog dialog;

    NegativeButtonListener(NormalDialog.NormalDialogBuilder params, NormalDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
