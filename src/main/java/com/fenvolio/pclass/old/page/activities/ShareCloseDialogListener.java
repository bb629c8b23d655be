/*
 * Confirm handler for the close-screen-share dialog. It closes the share, cancels the dialog,
 * posts ZRTShareCloseEvent on the default EventBus and, one second later, replays the original tab
 * click through ViewClickRunnable.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.redis.newbeans.ZRTShareCloseEvent;

import org.greenrobot.eventbus.EventBus;

import app.screen.ScreenShareManager;

class ShareCloseDialogListener implements DialogInterface.OnClickListener {
    final GroupTchTabClickListener outer;
    final View view;

    ShareCloseDialogListener(GroupTchTabClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScreenShareManager.instance.closeScreenShare2(outer.activity.getApplicationContext());
        dialog.cancel();

        EventBus.getDefault().post(new ZRTShareCloseEvent());
        // If isShared() is still true when the replay runs, the tab listener shows the dialog
        // again.
        new Handler().postDelayed(new ViewClickRunnable(this), 1000L);
    }
}
