package com.fenvolio.pclass.submitstatus;

import android.app.Activity;
import android.content.Context;

import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.TimerTask;

/**
 * Runs on the timer's thread every five seconds. Each run sends one request with a fresh callback.
 */
public final class PollTask extends TimerTask {
    final UpdateViewRunnable runnable;

    @Override
    public void run() {
        Activity activity = this.runnable.loader.dialog.getActivity();
        // Skips the request while the activity is finishing. The task itself keeps its schedule.
        if (!activity.isFinishing()) {
            RedisRoomSender sender = RedisRoomSender.INSTANCE;
            Activity currentActivity = this.runnable.loader.dialog.getActivity();
            Context applicationContext = currentActivity.getApplicationContext();
            sender.getFromRedis(applicationContext, SubmitStatusDialog.getPushId(this.runnable.loader.dialog), SubmitStatusDialog.getSubmitCount(this.runnable.loader.dialog), (ValueCallback) (new SubmitStuCallback(this)));
        }

    }

    PollTask(UpdateViewRunnable runnable) {
        this.runnable = runnable;
    }
}
