/*
 * Yes handler of the resubmit dialog from SubmitTestClickListener. It cancels the dialog, shows
 * the result panel and hides the wait panel, then re-enables the submit button.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;
import android.view.View;

import com.fenvolio.pclass.R;

class ResetTestConfirmListener implements DialogInterface.OnClickListener {
    final SubmitTestClickListener owner;
    ResetTestConfirmListener(SubmitTestClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.activity.resultPanel.setVisibility(View.VISIBLE);
        owner.activity.waitPanel.setVisibility(View.GONE);
        // When the button shows the se_test_submit label, it is left as it is and not re-enabled.
        if(owner.activity.submitButton.getText().toString().equals(owner.activity.getString(R.string.se_test_submit))) {
            return;
        }
        owner.activity.submitButton.setEnabled(true);
    }
}
