/*
 * Performs the confirmed send: dismisses the dialog, hides the send button so the same report is
 * not sent again from this screen, and hands the bean captured by SendReportClickListener to the
 * presenter's uploadStatus.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.content.DialogInterface;
import android.view.View;

final class SendReportConfirmListener implements DialogInterface.OnClickListener {

    final SendReportClickListener dialogParent;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        PadInfoFragment.getSendBtn(dialogParent.fragment).setVisibility(View.GONE);
        PadInfoSource presenter = PadInfoFragment.getPresenter(dialogParent.fragment);
        presenter.uploadStatus(dialogParent.padInfo);
    }

    SendReportConfirmListener(SendReportClickListener dialogParent) {
        this.dialogParent = dialogParent;
    }

}
