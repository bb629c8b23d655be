package com.fenvolio.pclass.old.page.superpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The minute tick that AppBaseActivity registers while it is shown. Nothing in the screens uses the
 * time it brings, so a tick changes nothing.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final AppBaseActivity activity;

    TimeTickReceiver(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
