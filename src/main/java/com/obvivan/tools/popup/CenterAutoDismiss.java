package com.obvivan.tools.popup;

import android.app.Activity;
import android.view.View;

/**
 * Posted by showInView to dismiss after the delay. If the activity is finishing by then, the
 * dismiss is skipped.
 */
class CenterAutoDismiss implements Runnable {
    final CenterPopup owner;
    final Activity activity;
    final View anchor;

    CenterAutoDismiss(CenterPopup owner, Activity activity, View anchor) {
        this.owner = owner;
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // Dismiss while the activity is alive, or when shown without an activity but on an anchor view
        if (activity != null || anchor != null) {
            if (activity == null || !activity.isFinishing()) {
                owner.dismiss3();
            }
        }
    }
}
