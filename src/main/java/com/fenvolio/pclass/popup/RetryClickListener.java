/*
 * Dialog button handler that clicks the view held by its GroupListCallback again, repeating
 * whatever that view's click listener does.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final GroupListCallback dialog;

    RetryClickListener(GroupListCallback cb) {
        this.dialog = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.view.callOnClick();
    }
}
