/*
 * Receives the room outcome for CreateRoomClickListener and reaches WhiteboardPageFragment through
 * host.host. On ready it re-enables replay, hides the end panel and shows the review from the
 * image path saved as "push_path". On cancel it re-enables replay and shows the whiteboard. On
 * error it opens a confirm dialog with the same room info and this callback.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.session.ActionLogger;

import org.jetbrains.annotations.NotNull;

class PushCallback implements RoomCallback {

    final CreateRoomClickListener host;

    final PRoomInfo info;

    PushCallback(CreateRoomClickListener host, PRoomInfo info) {
        this.host = host;
        this.info = info;
    }

    @Override
    public void onRoomReady(PRoomInfo roomInfo) {
        host.host.replayButton.setEnabled(true);
        host.host.endPanel.setVisibility(View.GONE);
        // StartPushClickListener writes this key before its upload; the default is empty when the
        // key is absent.
        String path = SpUtil.getString2(host.host.getAppContext(), "push_path", "");
        host.host.showReviewFragment(path, roomInfo);
        ActionLogger.INSTANCE.logActionAsync(host.host.getAppContext(), roomInfo.getPushId(), 3, 12);
    }

    @Override
    public void onCancel() {
        host.host.replayButton.setEnabled(true);
        host.host.setWhiteboardVisible(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        // The exception is not read, and the replay button stays disabled on this path.
        host.host.showConfirmDialog(info, true, this);
    }
}
