package com.fenvolio.pclass.popup;

import android.view.View;

class KeyCancelClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder owner;
    final MessageDialog dialog;

    KeyCancelClickListener(MessageDialog.MessageDialogBuilder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Forwards the click to cancelListener with which set to -1.
        this.owner.firstListener.onClick(this.dialog, -1);
    }
}
