/*
 * Callback for a class-list sync started from GroupTchActivity; it drives that activity's loading
 * popup and class-started flag. onStart closes the popup and subscribes to the room channel.
 * onSuccess reopens the popup, marks the class as not started and starts the Redis class-list init
 * with RecordSyncCallback. onListLoaded and onError both close the popup and mark the class
 * started, then show a choice dialog or a network-error toast.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.PclassListCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class GroupTchSyncCallback implements PclassListCallback {
    GroupTchActivity activity;
    String studentsJson;
    String roomId;
    boolean canShare;
    String infoJson;

    GroupTchSyncCallback(GroupTchActivity activity, String roomId, boolean canShare, String infoJson, String studentsJson) {
        this.activity = activity;
        this.roomId = roomId;
        this.canShare = canShare;
        this.infoJson = infoJson;
        this.studentsJson = studentsJson;
    }

    @Override
    public void onStart() {
        activity.loadingPopup.dismiss();
        activity.subscribeRoomChannel();
    }

    @Override
    public void onSuccess() {
        // The popup is shown only if it is not already showing, so repeated calls don't stack it.
        if (!activity.loadingPopup.isShowing()) {
            activity.loadingPopup.show(activity.getActivity());
        }
        activity.setClassStarted(false);
        RedisRoomSender.INSTANCE.initRedisClassList(activity.getApplicationContext(),
                new RecordSyncCallback(this));

    }

    @Override
    public void onListLoaded(@NotNull List<PclassInfo> list) {
        activity.loadingPopup.dismiss();
        activity.setClassStarted(true);
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
        builder.setMessage(R.string.choose_lesson_cancel);
        // The confirm label sits on the negative button and runs ClearHistoryConfirmListener with
        // the loaded list; the cancel label sits on the positive button.
        builder.setNegativeButton(R.string.confirm,
                new ClearHistoryConfirmListener(this, list));
        builder.setPositiveButton(R.string.cancel,
                new CancelDialogListener(this));
        NormalDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onError(@NotNull Exception e) {
        activity.loadingPopup.dismiss();
        activity.setClassStarted(true);
        ToastUtil.showShort(activity.getApplicationContext(), R.string.network_error);
    }

}
