/*
 * When run, casts the fragment to QuestionPhotoFragment and passes it the current room info from
 * RoomStateHolder. Any other fragment type throws ClassCastException.
 */
package com.fenvolio.pclass.popup;

import android.app.Fragment;

import com.fenvolio.pclass.answer.QuestionPhotoFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class FragmentRefreshRunnable implements Runnable {
    final ActionMenuPopup popup;
    final Fragment fragment;

    FragmentRefreshRunnable(ActionMenuPopup p, Fragment f) {
        this.popup = p;
        this.fragment = f;
    }

    @Override
    public void run() {
        ((QuestionPhotoFragment) this.fragment).handleRoomState(RoomStateHolder.accessor.getInstance().getRoomInfo());
    }
}
