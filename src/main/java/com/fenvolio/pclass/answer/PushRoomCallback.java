/*
 * Handles the room result of a question photo push. Every outcome hides the pick panel and
 * re-enables the popup view. On ready it clears the stored whiteboard answers, logs the action,
 * posts PushChangeEvent(true) and passes the room info to handleRoomState. Cancel shows the
 * already_pushing toast, and error shows net_error.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.session.ActionLogger;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class PushRoomCallback implements RoomCallback {

    final QuestionPhotoFragment host;

    PushRoomCallback(QuestionPhotoFragment host) {
        this.host = host;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo roomInfo) {
        host.pickPanel.setVisibility(View.GONE);
        // Answers are cleared before the change event is posted and before the room state is
        // handled.
        new WbAnswerDao(host.getAppContext()).clear();
        ActionLogger.INSTANCE.logActionAsync(host.getAppContext(), roomInfo.getPushId(), 4, 3);
        host.popupView.setEnabled(true);
        EventBus.getDefault().post(new PushChangeEvent(true));
        host.handleRoomState(roomInfo);
    }

    @Override
    public void onCancel() {
        ToastUtil.showShort(host.getAppContext(), R.string.already_pushing);
        host.pickPanel.setVisibility(View.GONE);
        host.popupView.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        host.pickPanel.setVisibility(View.GONE);
        host.popupView.setEnabled(true);
        ToastUtil.showShort(host.getAppContext(), R.string.net_error);
    }
}
