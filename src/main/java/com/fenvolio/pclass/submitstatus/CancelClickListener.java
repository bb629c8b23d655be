/*
 * Cancel-button handler that closes the submit-status dialog, using dismissAllowingStateLoss so it
 * works even after state is saved.
 */
package com.fenvolio.pclass.submitstatus;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SubmitStatusDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }

    CancelClickListener(SubmitStatusDialog dialog) {
        this.dialog = dialog;
    }
}
