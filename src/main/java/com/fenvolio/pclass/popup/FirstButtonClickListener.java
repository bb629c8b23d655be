/*
 * Forwards a click on the first button to the builder's positiveListener, passing the dialog and
 * DialogInterface.BUTTON_POSITIVE. It is only attached when that listener is non-null.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {

    final ConfirmDialog.Builder builder;
    final ConfirmDialog dialog;

    FirstButtonClickListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
