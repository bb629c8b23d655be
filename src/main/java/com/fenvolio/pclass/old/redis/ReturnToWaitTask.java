/*
 * Runs on the main looper after RoomStateRefresher sees a negative room state. It finishes the top
 * activity, clears the local session state, and then opens WaitTchActivity as a new task.
 */
package com.fenvolio.pclass.old.redis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.base.util.activity.ActivityStack;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.session.SessionManager;

class ReturnToWaitTask implements Runnable {
    final RoomStateRefresher owner;

    ReturnToWaitTask(RoomStateRefresher roomStateRefresher) {
        this.owner = roomStateRefresher;
    }

    @Override
    public void run() {
        Activity top = ActivityStack.getTopActivity();
        if (top != null) {
            top.finish();
        }
        // The application context outlives the finished activity, so the wait screen is started
        // from it.
        final Context context = owner.service.getApplicationContext();
        SessionManager.clearLocalState(owner.service.getApplicationContext());
        Intent backToWait = new Intent(context, WaitTchActivity.class);
        // The application context is not an activity, so starting an activity from it requires the
        // new-task flag.
        backToWait.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(backToWait);
    }
}
