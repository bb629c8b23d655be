/*
 * Handles the submit button in StuInTestActivity. When the label equals se_test_submit, a click
 * only switches from the wait panel to the result panel. With any other label it shows a
 * dialog_resubmit prompt, where yes runs ResetTestConfirmListener and no runs
 * CancelDialogListener2.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class SubmitTestClickListener implements View.OnClickListener {
    final StuInTestActivity activity;
    SubmitTestClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label is compared as text with the se_test_submit resource string, so it works as a
        // state flag for this screen.
        if(activity.submitButton.getText().toString().equals(activity.getString(R.string.se_test_submit))) {
            activity.resultPanel.setVisibility(View.VISIBLE);
            activity.waitPanel.setVisibility(View.GONE);
            return;
        }
        NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
        dialogBuilder.setMessage(R.string.dialog_resubmit);
        dialogBuilder.setNegativeButton(R.string.dialog_yes,new ResetTestConfirmListener(this));
        dialogBuilder.setPositiveButton(R.string.dialog_no,new CancelDialogListener2(this));
        dialogBuilder.create().show();
    }
}
