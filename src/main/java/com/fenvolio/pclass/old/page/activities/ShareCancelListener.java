/*
 * Handles the no button of ShareClickListener's stop-share prompt; it only cancels the dialog, so
 * the screen share goes on.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnClickListener {
    final ShareClickListener owner;
    ShareCancelListener(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
