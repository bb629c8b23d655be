package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

/**
 * Forwards a click on the dialog's second button to the builder's secondListener as
 * BUTTON_NEGATIVE.
 */
class MessageNegativeClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    MessageNegativeClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // secondListener is called without a null check, so it must be set on the builder before
        // this listener is attached.
        this.owner.secondListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
