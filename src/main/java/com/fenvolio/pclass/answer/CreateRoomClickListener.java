/*
 * Starts creating a room from the whiteboard page. While the room is closing it shows
 * class_in_closing and stops. Otherwise it disables the replay button and sends a room info with
 * state 4 asynchronously, with a PushCallback holding this listener and that info.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class CreateRoomClickListener implements View.OnClickListener{

    final WhiteboardPageFragment host;

    CreateRoomClickListener(WhiteboardPageFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (RoomStateHolder.getInstance().isClosingState()) {
            ToastUtil.showShort(host.getActivity(), R.string.class_in_closing);
            return;
        }
        // The button stays disabled until PushCallback re-enables it on ready or cancel.
        host.replayButton.setEnabled(false);
        PRoomInfo info = new PRoomInfo(host.getAppContext());
        info.setState(4);
        RedisRoomSender.INSTANCE.dealRoomRedisAsync(host.getAppContext(), info, new PushCallback(this, info));
    }
}
