/*
 * Positive-button handler of the delete confirmation: it closes the dialog, calls
 * sendToRoom(false) on the preview, then dismisses the preview popup, in that order.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;

class ExitConfirmListener implements
        DialogInterface.OnClickListener {
    final DeleteClickHandler owner;

    ExitConfirmListener(DeleteClickHandler outer) {
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.preview.sendToRoom(false);
        owner.preview.popup.dismiss();
    }
}
