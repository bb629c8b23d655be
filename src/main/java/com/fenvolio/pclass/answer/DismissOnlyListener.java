/*
 * Dialog button listener for the CloseClickListener flow that only cancels its dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {
    final CloseClickListener owner;

    DismissOnlyListener(CloseClickListener listener) {
        owner = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
