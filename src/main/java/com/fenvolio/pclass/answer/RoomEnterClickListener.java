/*
 * When clicked, starts room handling through RedisRoomSender with a fresh PRoomInfo and a
 * RoomInfoCallback that receives the result. While the room is in its closing state, a toast is
 * shown and nothing is sent.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class RoomEnterClickListener implements View.OnClickListener {

    final WhiteboardPageFragment fragment;

    RoomEnterClickListener(WhiteboardPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //关闭状态
        if (RedisConfig.getInstance().isClosingState()) {
            ToastUtil.showShort(fragment.getActivity(), R.string.room_closing_hint_onstage);

            return;
        }

        // The exit button stays disabled until RoomInfoCallback's ready or cancel path re-enables
        // it.
        fragment.exitButton.setEnabled(false);

        RedisRoomSender.INSTANCE.dealRoomRedis(
                fragment.getContext(), new PRoomInfo(fragment.getContext()), new RoomInfoCallback(this));
    }
}
