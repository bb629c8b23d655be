/*
 * Confirms a list action. On confirm it closes the dialog, runs the owner's success step and then
 * sends the held item list to the room through RedisRoomSender.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.List;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {

    final GroupTchSyncCallback       owner;
    final List    items;

    ClearHistoryConfirmListener(GroupTchSyncCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // Runs before the list is sent, so the owner's success handling is not delayed by the
        // send.
        owner.onSuccess();

        RedisRoomSender.INSTANCE.sendPclassList(items);
    }
}
