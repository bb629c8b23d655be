package com.fenvolio.pclass.popup;

import android.view.View;

class KeyOkClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    KeyOkClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        this.owner.singleListener.onClick(this.dialog, -1);
    }
}
