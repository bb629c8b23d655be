/*
 * Dialog-button handler that sends the room action for roomInfo with the given callback, then
 * closes the dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class RoomActionClickListener implements DialogInterface.OnClickListener {

    final WhiteboardPageFragment owner;
    final boolean submitMode;
    final PRoomInfo roomInfo;
    final RoomCallback callback;

    RoomActionClickListener(WhiteboardPageFragment owner, boolean submitMode, PRoomInfo roomInfo, RoomCallback callback) {
        this.owner = owner;
        this.submitMode = submitMode;
        this.roomInfo = roomInfo;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // submitMode chooses dealRoomRedisAsync over dealRoomRedis; both get the same context,
        // room info and callback.
        if (submitMode) {
            RedisRoomSender.INSTANCE.dealRoomRedisAsync(owner.getAppContext(), roomInfo, callback);
        } else {
            RedisRoomSender.INSTANCE.dealRoomRedis(owner.getAppContext(), roomInfo, callback);
        }
        // The dialog is cancelled after the send call has been made.
        dialog.cancel();
    }
}
