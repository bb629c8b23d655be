/*
 * Dialog button listener whose only action is cancelling the clicked dialog, whichever button
 * index arrives.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {

    final ShowDialogClickListener owner;

    DialogCancelListener2(ShowDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
