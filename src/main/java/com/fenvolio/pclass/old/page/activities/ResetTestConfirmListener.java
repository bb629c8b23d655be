package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;
import android.view.View;

import com.fenvolio.pclass.R;

class ResetTestConfirmListener implements DialogInterface.OnClickListener {
    final SubmitTestClickListener activity;
    ResetTestConfirmListener(SubmitTestClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.activity.resultPanel.setVisibility(View.VISIBLE);
        activity.activity.waitPanel.setVisibility(View.GONE);
        // When the button still shows the submit label it is left as it is; any other label gets
        // the button enabled again for a resubmit.
        if(activity.activity.submitButton.getText().toString().equals(activity.activity.getString(R.string.se_test_submit))) {
            return;
        }
        activity.activity.submitButton.setEnabled(true);
    }
}
