/*
 * Click handler on an AnswerPreviewPopup that either closes the preview or asks before withdrawing
 * it. When the preview is not pushing, it simply dismisses. Otherwise, a user type rejected by
 * LoginPrefs gets a toast, and an accepted one gets a yes/no NormalDialog whose buttons are
 * ExitConfirmListener and CancelClickListener2.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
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
        if (!preview.pushing) {
            preview.popup.dismiss();
            return;
        }
        if (!LoginPrefs.isValidUserType(preview.context)) {
            ToastUtil.showShort(preview.context, R.string.tag_is_pushing);
            return;
        }
        NormalDialogBuilder builder = new NormalDialogBuilder(activity);
        builder.setMessage(R.string.sure_delete_answer);
        // Both dialog listeners receive this handler rather than the popup, because
        // ExitConfirmListener reaches the preview through its preview field.
        builder.setPositiveButton(R.string.dialog_choice_y, new ExitConfirmListener(this));
        builder.setNegativeButton(R.string.dialog_choice_n, new CancelClickListener2(this));
        builder.create().show();
    }
}
