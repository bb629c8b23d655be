/*
 * When a retest is confirmed, cancels the dialog, sets answered and calls submitAnswer(true).
 * TestMessageHandler later reads that flag, and clears it, to choose which action it logs.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class RestartTestConfirmListener implements DialogInterface.OnClickListener {
    final RestartClickListener owner;
    RestartTestConfirmListener(RestartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.answered = true;
        owner.activity.submitAnswer(true);
    }
}
