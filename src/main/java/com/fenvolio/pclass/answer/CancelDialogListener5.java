/*
 * Handles the stop button of the close dialog. It dismisses the dialog, pushes student state false
 * through the answer fragment, and then removes that fragment from its manager.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener5 implements DialogInterface.OnClickListener {
    final CloseClickListener owner;

    CancelDialogListener5(CloseClickListener closeClickListener) {
        owner = closeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        owner.owner.pushStudentState(false);
        owner.owner.getFragmentManager().beginTransaction().remove(owner.owner).commitAllowingStateLoss();
    }
}
