package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;

import java.util.List;
import com.fenvolio.pclass.R;

/**
 * Runs on the main thread with the loaded classmate list for the roll call: an empty list shows a
 * toast and puts the popup back in its stopped state, and a non-empty list is stored and the roll
 * call moves on.
 */
class ShowListResultRunnable implements Runnable {
    final OnlineUserCallback owner;
    final List list;

    ShowListResultRunnable(OnlineUserCallback owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // The empty case matches the stop branch of ShowHideClickListener, so the user can start
        // again.
        if(this.list.size() == 0) {
            ToastUtil.showShort(this.owner.owner.activity, R.string.hint_no_student);
            this.owner.owner.rolling = false;
            this.owner.owner.resetButton.setText(R.string.start_roll_call);
            this.owner.owner.contentView.setVisibility(View.VISIBLE);
        } else {
            // classmates must be set before rollNext, which picks from it.
            this.owner.owner.classmates = this.list;
            this.owner.owner.rollNext();
        }

    }
}
