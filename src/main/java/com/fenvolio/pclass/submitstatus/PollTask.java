/*
 * Timer job that runs on the dialog's timer thread: while the activity is not finishing it asks
 * RedisRoomSender for the push's submission state, passing pushId and the current submit count (-1
 * before the first result), with SubmitStuCallback receiving the answer.
 */
package com.fenvolio.pclass.submitstatus;

import android.app.Activity;

import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.TimerTask;

public final class PollTask extends TimerTask {
    final UpdateViewRunnable runnable;

    @Override
    public void run() {
        Activity activity = this.runnable.loader.dialog.getActivity();
        if (!activity.isFinishing()) {
            RedisRoomSender.INSTANCE.getFromRedis(this.runnable.loader.dialog.getActivity().getApplicationContext(), SubmitStatusDialog.getPushId(this.runnable.loader.dialog), SubmitStatusDialog.getSubmitCount(this.runnable.loader.dialog), new SubmitStuCallback(this));
        }

    }

    PollTask(UpdateViewRunnable runnable) {
        this.runnable = runnable;
    }
}
