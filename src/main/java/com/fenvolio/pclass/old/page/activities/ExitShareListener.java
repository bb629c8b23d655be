/*
 * Confirm handler that stops screen sharing from the GroupTchMenuClickListener menu. It closes the
 * share, cancels the dialog and posts a ZRTShareCloseEvent on the default EventBus. One second
 * later DelayedClickRunnable clicks the original view again.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.redis.newbeans.ZRTShareCloseEvent;

import org.greenrobot.eventbus.EventBus;

import app.screen.ScreenShareManager;

class ExitShareListener implements DialogInterface.OnClickListener {
    final GroupTchMenuClickListener owner;

    final View view;

    ExitShareListener(GroupTchMenuClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScreenShareManager.instance.closeScreenShare2(owner.activity.getApplicationContext());
        dialog.cancel();
        EventBus.getDefault().post(new ZRTShareCloseEvent());
        // new Handler() binds to the looper of the thread running onClick, so the delayed click
        // runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new DelayedClickRunnable(this),1000);
    }
}
