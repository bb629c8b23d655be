/*
 * Click handler on WhiteboardPageFragment that asks before resubmitting. It shows a dialog with
 * the resubmit hint; confirm runs ConfirmDialogListener3 to retry marking, and cancel only closes
 * the dialog.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.pclass.R;

class ShowDialogListener implements View.OnClickListener {

    /**
     * Both dialog listeners reach the fragment through this field.
     */
    final WhiteboardPageFragment fragment;

    ShowDialogListener(WhiteboardPageFragment whiteboardPageFragment) {
        this.fragment = whiteboardPageFragment;
    }

    @Override
    public void onClick(View view) {
        NormalDialogBuilder normalDialogBuilder = new NormalDialogBuilder(this.fragment.getActivity());
        normalDialogBuilder.setMessage(R.string.resubmit_hint);
        normalDialogBuilder.setPositiveButton(R.string.confirm_submit, new ConfirmDialogListener3(this));
        normalDialogBuilder.setNegativeButton(R.string.confirm_cancel, new CancelDialogListener2(this));
        normalDialogBuilder.create().show();
    }
}
