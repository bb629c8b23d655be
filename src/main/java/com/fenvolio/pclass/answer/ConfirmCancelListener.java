/*
 * Dialog button handler that, when pressed, passes the fragment's application context and the room
 * info and callback captured at construction to RedisRoomSender.dealRoomRedis, then cancels the
 * dialog. The room outcome reaches the callback, not this class.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final TestPaperFragment fragment;
    final PRoomInfo pRoomInfo;
    final RoomCallback roomCallback;

    ConfirmCancelListener(TestPaperFragment fragment, PRoomInfo pRoomInfo, RoomCallback roomCallback) {
        this.fragment = fragment;
        this.pRoomInfo = pRoomInfo;
        this.roomCallback = roomCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        RedisRoomSender.INSTANCE.dealRoomRedis(this.fragment.getAppContext(), this.pRoomInfo, this.roomCallback);
        dialogInterface.cancel();
    }
}
