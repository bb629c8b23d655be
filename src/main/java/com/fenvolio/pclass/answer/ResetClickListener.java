/*
 * Retry action: hides loadingView, starts the loading animation, and reloads room state for the
 * logged-in user, with the result going to the owner's handler.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.util.LoginPrefs;

class ResetClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    ResetClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadingView.setVisibility(View.GONE);

        owner.startLoadingAnim();
        RoomRedisFacade.loadRoomState(owner.getAppContext(), LoginPrefs.getUserId(owner.getAppContext()), owner.handler);
    }
}
