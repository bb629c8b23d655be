/*
 * Asks for confirmation before a record upload from the course folder. At login state 2 it only
 * shows a short toast and stops. Otherwise it opens a dialog whose cancel button only closes it
 * and whose confirm button is handled by DialogCancelListener4.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;

class ConfirmClickListener implements View.OnClickListener {
    final CourseFolderFragment owner;

    ConfirmClickListener(CourseFolderFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (LoginPrefs.getLoginState(this.owner.getAppContext()) == 2) {
            ToastUtil.showShort(this.owner.getAppContext(), R.string.record_upload_in_class);
            return;
        }

        NormalDialog.NormalDialogBuilder b = new NormalDialog.NormalDialogBuilder(this.owner.getActivity());
        b.setMessage(R.string.record_upload_message);
        b.setNegativeButton(R.string.record_upload_cancel, new DialogCancelListener(this));
        b.setPositiveButton(R.string.record_upload_confirm, new DialogCancelListener4(this));
        b.create().show();
    }
}
