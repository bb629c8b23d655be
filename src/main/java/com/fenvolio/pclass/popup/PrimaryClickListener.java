/*
 * Forwards the single OK button's click to the builder's singleListener, passing the dialog and
 * DialogInterface.BUTTON_POSITIVE. Dismissing is up to that listener.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    final ConfirmDialog.Builder builder;
    final ConfirmDialog dialog;

    PrimaryClickListener(ConfirmDialog.Builder builder, ConfirmDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.singleListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
