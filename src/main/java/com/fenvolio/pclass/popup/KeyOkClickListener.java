package com.fenvolio.pclass.popup;

import android.view.View;

class KeyOkClickListener implements View.OnClickListener {
    final MessageDialog.Builder owner;
    final MessageDialog dialog;

    KeyOkClickListener(MessageDialog.Builder owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        this.owner.okListener.onClick(this.dialog, -1);
    }
}
