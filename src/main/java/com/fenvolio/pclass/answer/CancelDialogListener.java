/*
 * Dialog button handler that only cancels the dialog; the RecordItemActionListener it holds is
 * never read here.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final RecordItemActionListener owner;

    CancelDialogListener(RecordItemActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
//                                                                取消
        dialog.cancel();
    }
}
