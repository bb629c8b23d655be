/*
 * Disables the collapse button, then asks RedisRoomSender to send the last push for the pushId
 * argument, with RoomStateListener receiving the result.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

class StartClickListener3 implements View.OnClickListener {
    final AnswerStatFragment owner;

    StartClickListener3(AnswerStatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.collapseButton.setEnabled(false);
        RedisRoomSender.INSTANCE.sendLastPush(this.owner.getAppContext(), this.owner.getArguments().getString("pushId"), new RoomStateListener(this));
    }
}
