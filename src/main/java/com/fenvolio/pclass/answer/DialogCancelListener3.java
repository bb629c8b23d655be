/*
 * Dialog button listener that only cancels the dialog it belongs to; nothing else happens on
 * click.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogCancelListener3 implements DialogInterface.OnClickListener {
    final JsBridgeChromeClient owner;

    DialogCancelListener3(JsBridgeChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
