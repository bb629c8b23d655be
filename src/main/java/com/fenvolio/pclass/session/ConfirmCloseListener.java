/*
 * Handles the close choice in the dialog opened by ShowConfirmListener. It stops screen sharing,
 * cancels the dialog and announces the close on EventBus. One second later it re-clicks the view
 * that opened the dialog, so that view's click handler runs again after sharing was closed.
 */
package com.fenvolio.pclass.session;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import app.screen.ScreenShareManager;

import com.fenvolio.pclass.old.redis.newbeans.ZRTShareCloseEvent;

import org.greenrobot.eventbus.EventBus;

class ConfirmCloseListener implements DialogInterface.OnClickListener {
    final ShowConfirmListener confirmListener;
    final View view;

    public void onClick(DialogInterface dialog, int which) {
        ScreenShareManager.instance.closeScreenShare2(confirmListener.panel.activity);
        dialog.cancel();

        EventBus.getDefault().post(new ZRTShareCloseEvent());

        Handler handler = new Handler();

        // A Handler built with no argument binds to the calling thread's looper, which for a
        // dialog click is the UI thread.
        handler.postDelayed(new ViewClickRunnable(this), 1000L);
    }

    ConfirmCloseListener(ShowConfirmListener showConfirmListener, View view) {
        confirmListener = showConfirmListener;
        this.view = view;
    }
}
