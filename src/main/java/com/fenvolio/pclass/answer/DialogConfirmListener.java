/*
 * Confirm action for the dialog built by ShowDialogClickListener: it cancels the dialog first,
 * then runs hideBoard on that listener's CoursewareFragment3.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ShowDialogClickListener owner;

    DialogConfirmListener(ShowDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface v, int w) {
        v.cancel();
        owner.owner.hideBoard();
    }
}
