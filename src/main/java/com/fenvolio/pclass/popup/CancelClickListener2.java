/*
 * Negative-button handler for the delete confirmation that DeleteClickHandler builds; it only
 * cancels the dialog and leaves the preview popup open.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;

class CancelClickListener2 implements
        DialogInterface.OnClickListener {
    final DeleteClickHandler owner;

    CancelClickListener2(DeleteClickHandler outer) {
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
