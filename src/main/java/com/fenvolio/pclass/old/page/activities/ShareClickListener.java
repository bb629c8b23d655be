/*
 * Click handler for the share button of GroupTchActivity. The click goes ahead only when
 * tryAcquireTransition succeeds. If a screen share is already running, it asks whether to stop it,
 * with ShareConfirmListener and ShareCancelListener on the buttons; otherwise it opens
 * AppInfoActivity.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.func.info.AppInfoActivity;

import app.screen.ScreenShareManager;

class ShareClickListener implements View.OnClickListener {
    final GroupTchActivity activity;
    ShareClickListener(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A false result drops the click, so neither the dialog nor the new activity appears.
        if(!activity.tryAcquireTransition()) {
            return;
        }
        if(ScreenShareManager.instance.isShared()) {
            NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
            dialogBuilder.setMessage(R.string.str_prompt_stop_share);
            // The clicked view is passed along so that ShareConfirmListener can click it again
            // after the share closes.
            dialogBuilder.setNegativeButton(R.string.dialog_yes,new ShareConfirmListener(this,view));
            dialogBuilder.setPositiveButton(R.string.dialog_no,new ShareCancelListener(this));
            dialogBuilder.create().show();
            return;
        }
        activity.startActivity(new Intent(activity.getApplicationContext(), AppInfoActivity.class));
    }
}
