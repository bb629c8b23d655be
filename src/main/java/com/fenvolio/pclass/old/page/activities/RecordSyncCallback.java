/*
 * Completes the classroom open started through GroupTchSyncCallback. On error it shows a retry
 * toast, dismisses the loading popup and re-enables refresh. On success it subscribes to the room
 * channel and stores login state 2 and the start time. It then swaps the upload service for the
 * Redis service, broadcasts a PclassOpenEvent and refreshes the views. When a screen share is
 * connected it also opens a screen sync with the owner's room data.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.upload.UploadService;

import app.screen.ScreenShareManager;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class RecordSyncCallback implements CompletionCallback {

    final GroupTchSyncCallback owner;

    RecordSyncCallback(GroupTchSyncCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(@NotNull Exception exception) {
        ToastUtil.showShort(owner.activity.getApplicationContext(), R.string.error_try_again);
        owner.activity.loadingPopup.dismiss();

        // Lets the user trigger the open again after a failure.
        owner.activity.canRefresh = true;
    }

    @Override
    public void onSuccess() {
        owner.activity.loadingPopup.dismiss();
        // Subscribes to the room channel before the Redis service is started.
        owner.activity.subscribeRoomChannel();

        LoginPrefs.saveLoginState(owner.activity.getApplicationContext(), 2);

        // Current wall-clock time in milliseconds, stored as the classroom start time.
        SpUtil.putLong(owner.activity.getApplicationContext(), "start_time", System.currentTimeMillis());

        owner.activity.startService(new Intent(owner.activity.getApplicationContext(), RedisService.class));

        // The upload service is stopped while the Redis service is started for the open classroom.
        owner.activity.stopService(new Intent(owner.activity.getApplicationContext(), UploadService.class));

        EventBus.getDefault().post(new PclassOpenEvent(true));
        owner.activity.refreshStatusViews();

        // The fragment may not exist yet, so the null check keeps the toggle optional.
        if (owner.activity.classmateFragment != null) owner.activity.classmateFragment.toggleMates(true);

        // mirror the opened classroom to the connected screen
        if (ScreenShareManager.instance.isConnected()) {
            // Falls back to "x" when no school id is stored.
            String schoolId = SpUtil.getString2(owner.activity.getApplicationContext(), "user_school_id", "x");

            // Passes the owner's room id, share flag and info and student JSON to the connected
            // screen.
            ScreenShareManager.instance.openScreenSync(owner.activity.getApplicationContext(), schoolId, owner.roomId, owner.canShare, owner.infoJson, owner.studentsJson);

            // Stores in preferences that the classroom is synced with the screen.
            SpUtil.putBoolean(owner.activity.getApplicationContext(), "syn_with_zrt", true);


            RedisRoomSender.INSTANCE.checkStudentRedis(owner.activity.getApplicationContext()
            );
        }
    }

}
