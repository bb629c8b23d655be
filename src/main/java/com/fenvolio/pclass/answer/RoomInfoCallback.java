/*
 * Receives the room result requested by RoomEnterClickListener and updates that listener's
 * whiteboard page fragment.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class RoomInfoCallback implements RoomCallback {
    final RoomEnterClickListener outer;

    RoomInfoCallback(RoomEnterClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onRoomReady(PRoomInfo info) {
        // On success, re-enables exit, hides the end panel, refreshes the open bar, posts
        // PushChangeEvent(false) on the default EventBus and shows the whiteboard.
        outer.fragment.exitButton.setEnabled(true);
        outer.fragment.endPanel.setVisibility(View.GONE);

        outer.fragment.updateOpenBar();

        EventBus.getDefault().post(new PushChangeEvent(false));

        outer.fragment.setWhiteboardVisible(true);
    }

    @Override
    public void onCancel() {
        outer.fragment.exitButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        // On error, no button is re-enabled. The fragment shows a confirm dialog with a new
        // PRoomInfo and this same callback.
        outer.fragment.showConfirmDialog(new PRoomInfo(outer.fragment.getContext()), this);
    }
}
