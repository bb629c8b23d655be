/*
 * Chooses what the upload button does in GroupTchActivity from the stored login state and the room
 * state. The confirm path builds a NormalDialog whose buttons go to UploadConfirmListener and
 * CancelUploadDialogListener. The other path opens a SubjectPickerDialog, and ResultCallback
 * receives the subject chosen there.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.PushDialogHelper;
import com.fenvolio.pclass.popup.SubjectPickerDialog;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class GroupTchUploadClickListener implements View.OnClickListener {
    final GroupTchActivity activity;
    GroupTchUploadClickListener(GroupTchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // In class (login state 2) it confirms an upload; otherwise it picks a subject first.
        if (LoginPrefs.getLoginState(activity.getApplicationContext()) == 2) {
            // A room state above zero blocks the upload; the push dialog appears instead, and no
            // confirm dialog is built.
            if(RoomStateHolder.accessor.getInstance().getState() > 0) {
                PushDialogHelper.INSTANCE.showPushDialog(activity.getActivity());
                return;
            }
            NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
            dialogBuilder.setMessage(R.string.str_prompt_upload);
            // The yes label sits on the negative button and the no label on the positive one, so
            // UploadConfirmListener runs for yes.
            dialogBuilder.setNegativeButton(R.string.dialog_yes,new UploadConfirmListener(this));
            dialogBuilder.setPositiveButton(R.string.dialog_no,new CancelUploadDialogListener(this));
            dialogBuilder.create().show();
        }else {
            SubjectPickerDialog.Builder builder = new SubjectPickerDialog.Builder(activity.getActivity());
            builder.setCallback(new ResultCallback(this));
            builder.create().show();
        }
    }
}
