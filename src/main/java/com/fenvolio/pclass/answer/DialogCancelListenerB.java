/*
 * Handler for the positive button of DialogClickListener's submit dialog. It only cancels the
 * dialog, so nothing is submitted.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogCancelListenerB implements DialogInterface.OnClickListener {
    final DialogClickListener owner;

    DialogCancelListenerB(DialogClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
