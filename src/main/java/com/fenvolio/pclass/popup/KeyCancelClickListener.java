package com.fenvolio.pclass.popup;

import android.view.View;

class KeyCancelClickListener implements View.OnClickListener {
    final MessageDialog.Builder owner;
    final MessageDialog dialog;

    KeyCancelClickListener(MessageDialog.Builder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Forwards the click to cancelListener with which set to -1.
        this.owner.cancelListener.onClick(this.dialog, -1);
    }
}
