package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

/**
 * Forwards a click on the dialog's first button to the builder's firstListener as BUTTON_POSITIVE.
 */
class MessagePositiveClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    MessagePositiveClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // firstListener is called without a null check, so it has to be set on the builder first.
        this.owner.firstListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
