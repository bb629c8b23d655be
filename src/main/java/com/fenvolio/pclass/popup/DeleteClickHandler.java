package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.util.LoginPrefs;

class DeleteClickHandler implements View.OnClickListener {
    final AnswerPreviewPopup preview;
    final Activity activity;

    DeleteClickHandler(AnswerPreviewPopup answerPreviewPopup, Activity activity) {
        this.preview = answerPreviewPopup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When not pushing, the preview simply closes without confirmation.
        if (!preview.pushing) {
            preview.popup.dismiss();
            return;
        }
        // Users of an invalid type get a toast, and the preview stays open.
        if (!LoginPrefs.isValidUserType(preview.context)) {
            ToastUtil.showShort(preview.context, 2131689841);
            return;
        }
        // Confirm runs ExitConfirmListener to stop and close; cancel only closes the dialog.
        NormalDialogBuilder builder = new NormalDialogBuilder(activity);
        builder.setMessage(2131689822);
        builder.setPositiveButton(2131689582, new ExitConfirmListener(this));
        builder.setNegativeButton(2131689581, new CancelClickListener2(this));
        builder.create().show();
    }
}
