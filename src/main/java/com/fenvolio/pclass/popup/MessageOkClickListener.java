package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.View;

/**
 * Forwards a click on the single OK button to the builder's singleListener as BUTTON_POSITIVE.
 */
class MessageOkClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    MessageOkClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // singleListener is called without a null check, so it has to be set before the click
        // happens.
        this.owner.singleListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
