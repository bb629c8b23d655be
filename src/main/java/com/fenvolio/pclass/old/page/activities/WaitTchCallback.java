/*
 * Handles each result of WaitTchActivity's room-entry check. While the activity is resumed,
 * onStart and onError schedule the next attempt one second later; once it is not resumed, polling
 * is cleared and no retry is queued. onEntry clears the dots text and enters the room.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Handler;

import com.fenvolio.pclass.old.redis.listener.PclassEntryCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import org.jetbrains.annotations.NotNull;

class WaitTchCallback implements PclassEntryCallback {
    WaitTchActivity activity;

    WaitTchCallback(WaitTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (!activity.resumed) {
            activity.polling = false;
            return;
        }
        new Handler().postDelayed(new WaitTchPollRunnable(this), 1000L);
    }

    @Override
    public void onError(@NotNull Exception e) {
        if (!activity.resumed) {
            activity.polling = false;
            return;
        }
        new Handler().postDelayed(new WaitTchRetryRunnable(this), 1000L);
    }

    @Override
    public void onEntry(String roomId, @NotNull PclassInfo pclassInfo) {
        activity.dotsText.setText("");
        activity.entryRoom(roomId, pclassInfo);
    }
}
