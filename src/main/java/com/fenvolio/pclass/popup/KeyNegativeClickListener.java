package com.fenvolio.pclass.popup;

import android.view.View;

class KeyNegativeClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    KeyNegativeClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // -2 is DialogInterface.BUTTON_NEGATIVE.
        this.owner.secondListener.onClick(this.dialog, -2);
    }
}
