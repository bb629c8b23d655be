/*
 * Ends a session on its own thread: stops RedisService, waits half a second, clears local state
 * through SessionManager.clearLocalState, then starts LoginActivity with the again flag as an
 * extra.
 */
package com.fenvolio.pclass.session;

import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.old.redis.RedisService;

class LogoutThread extends Thread {
    final LogoutTask task;

    @Override
    public void run() {
        Context appContext = this.task.activity.getApplicationContext();
        appContext.stopService(new Intent(appContext, RedisService.class));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.logError(LogoutThread.class + "- " + e.toString());
        }
        SessionManager.clearLocalState(appContext);
        Intent intent = new Intent(appContext, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("again", this.task.again);
        appContext.startActivity(intent);
    }

    LogoutThread(LogoutTask task) {
        this.task = task;
    }
}
