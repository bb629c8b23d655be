/*
 * The room callback for WhiteboardPageFragment. When the room is ready, it hides the open bar (and
 * enables it again for later use), shows the end panel, posts a PushChangeEvent and logs the
 * action asynchronously. On cancel, it enables the bar again and toggles the whiteboard back.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.session.ActionLogger;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class RoomEventCallback implements RoomCallback {
    final WhiteboardPageFragment owner;
    /**
     * Kept so an error can reopen the confirm dialog with the same room info.
     */
    final PRoomInfo info;

    RoomEventCallback(WhiteboardPageFragment owner, PRoomInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onRoomReady(PRoomInfo pRoomInfo) {
        this.owner.openPclassBar.setVisibility(View.GONE);
        this.owner.openPclassBar.setEnabled(true);
        this.owner.endPanel.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new PushChangeEvent(true));
        // Logs the pushId from the room info passed in, not from the stored info.
        ActionLogger.INSTANCE.logActionAsync(this.owner.getAppContext(), pRoomInfo.getPushId(), 3, 3);
    }

    @Override
    public void onCancel() {
        this.owner.openPclassBar.setEnabled(true);
        this.owner.onWhiteboardToggled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        // On error the confirm dialog is shown again with the same PRoomInfo and this same
        // callback, so every retry lands back here.
        this.owner.showConfirmDialog(this.info, this);
    }
}
