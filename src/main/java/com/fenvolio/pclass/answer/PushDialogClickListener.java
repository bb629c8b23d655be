/*
 * Opens a SubmitStatusDialog for the push id argument, passing the current text of both zero-count
 * labels. The dialog shows in the child fragment manager under its class-name tag.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.submitstatus.SubmitStatusDialog;

class PushDialogClickListener implements View.OnClickListener {
    final AnswerFragment owner;

    PushDialogClickListener(AnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SubmitStatusDialog sd = SubmitStatusDialog.factory.newInstance(
                owner.getArguments().getString("pushId"),
                owner.zeroCountText.getText().toString(),
                owner.zeroCountText2.getText().toString()
        );
        sd.show(owner.getChildFragmentManager(), SubmitStatusDialog.class.toString());
    }
}
