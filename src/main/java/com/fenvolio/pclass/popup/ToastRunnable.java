package com.fenvolio.pclass.popup;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;

/**
 * Shows a "load failed, retry" toast on the roll-call popup's activity.
 */
class ToastRunnable implements Runnable {
    final OnlineUserCallback owner;

    ToastRunnable(OnlineUserCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // It reaches the activity through owner.owner, the popup that holds the
        // OnlineUserCallback.
        ToastUtil.showShort(this.owner.owner.activity, R.string.load_failed_retry);
    }
}
