/*
 * Asks the student in StuInTestActivity to confirm a retest with a dialog_retest prompt. Yes goes
 * to RestartTestConfirmListener and no goes to CancelRestartDialogListener.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class RestartClickListener implements View.OnClickListener {
    final StuInTestActivity activity;
    RestartClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
        dialogBuilder.setMessage(R.string.dialog_retest);
        // As in the other prompts here, yes is on the negative button and no on the positive one.
        dialogBuilder.setNegativeButton(R.string.dialog_yes,new RestartTestConfirmListener(this));
        dialogBuilder.setPositiveButton(R.string.dialog_no,new CancelRestartDialogListener(this));
        dialogBuilder.create().show();
    }
}
