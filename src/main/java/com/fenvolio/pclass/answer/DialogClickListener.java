/*
 * Confirms a submission from a whiteboard page. If findDisabledOption returns -1, it shows a toast
 * and stops. Otherwise it opens a dialog whose negative button submits through
 * ConfirmDialogListener and whose positive button only closes it.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;

class DialogClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    DialogClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (this.owner.findDisabledOption() == -1) {
            ToastUtil.showShort(this.owner.getAppContext(), R.string.no_disabled_option);
            return;
        }

        NormalDialog.NormalDialogBuilder b = new NormalDialog.NormalDialogBuilder(this.owner.getActivity());
        b.setMessage(R.string.submit_confirm_message);
        // In this dialog the negative button carries the confirming action.
        b.setNegativeButton(R.string.dialog_choice_y2, new ConfirmDialogListener(this));
        b.setPositiveButton(R.string.dialog_choice_n, new DialogCancelListenerB(this));
        b.create().show();
    }
}
