/*
 * Forwards a click on the second button to the builder's negativeListener, passing the dialog and
 * DialogInterface.BUTTON_NEGATIVE. It does not dismiss the dialog.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final ConfirmDialog.Builder builder;
    final ConfirmDialog dialog;

    NegativeClickListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
