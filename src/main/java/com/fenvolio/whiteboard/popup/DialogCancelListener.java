/*
 * Dialog button handler that only cancels the dialog it was clicked in and changes no other state.
 */
package com.fenvolio.whiteboard.popup;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final PenSwitchClickListener owner;

    DialogCancelListener(PenSwitchClickListener l) {
        this.owner = l;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
