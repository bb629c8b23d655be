/*
 * Dialog button listener that cancels the dialog and then calls requestAnswerJsonTrue on the
 * fragment held by its JsBridgeChromeClient.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final JsBridgeChromeClient owner;

    DialogOkListener(JsBridgeChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.fragment.requestAnswerJsonTrue();
    }
}
