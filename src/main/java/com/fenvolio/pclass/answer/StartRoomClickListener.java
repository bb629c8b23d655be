/*
 * Starts the room from the courseware page. While the room is closing it shows class_in_closing
 * and stops. Otherwise it disables the action button and sends room state 0; StartRoomCallback's
 * cancel path turns the button back on.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class StartRoomClickListener implements View.OnClickListener {

    final CoursewareFragment host;

    StartRoomClickListener(CoursewareFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (RoomStateHolder.getInstance().isClosingState()) {
            ToastUtil.showShort(host.getActivity(), R.string.class_in_closing);
            return;
        }
        host.actionButton.setEnabled(false);
        host.sendRoomState(0, new StartRoomCallback(this));
    }
}
