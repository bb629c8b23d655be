package com.obvivan.tools.popup;

import android.app.Activity;
import android.view.View;

class ProgressAutoDismiss implements Runnable {
    final ProgressPopup owner;
    final Activity activity;
    final View anchor;

    ProgressAutoDismiss(ProgressPopup owner, Activity activity, View anchor) {
        this.owner = owner;
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // Dismiss while the activity is alive, or when shown without an activity but on an anchor view
        if (activity != null || anchor != null) {
            if (activity == null || !activity.isFinishing()) {
                owner.dismiss4();
            }
        }
    }
}
