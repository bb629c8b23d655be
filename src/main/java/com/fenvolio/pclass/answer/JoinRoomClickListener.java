/*
 * Click handler on AnswerFragment that joins or leaves the class room. While the room is closing
 * it only shows a toast. Otherwise it disables layoutContainer to block repeat clicks. A valid
 * user in state 0 clears stored answers and removes the fragment, a valid user in any other state
 * asks RedisRoomSender to set up the room, and any other user finishes the activity.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;

class JoinRoomClickListener implements View.OnClickListener {
    final AnswerFragment owner;

    JoinRoomClickListener(AnswerFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        if (RoomStateHolder.accessor.getInstance().isClosingState()) {
            ToastUtil.showShort(owner.getActivity(), R.string.close_exit_dialog_message);
            return;
        }

        // RoomJoinCallback enables this again on cancel or error; in the other branches the
        // fragment or activity goes away instead.
        owner.layoutContainer.setEnabled(false);
        if (LoginPrefs.isValidUserType(owner.getAppContext())) {
            if (owner.getState() == 0) {
                (new PtAnswerDao(owner.getAppContext())).clear();
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
            } else {
                RedisRoomSender.INSTANCE.dealRoomRedis(owner.getActivity(),
                        new PRoomInfo(owner.getAppContext()), new RoomJoinCallback(this));
            }
        } else {
            owner.getActivity().finish();
        }
    }
}
