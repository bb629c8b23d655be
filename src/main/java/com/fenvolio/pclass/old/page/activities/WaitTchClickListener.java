/*
 * Lets the user leave the waiting screen: it turns off the activity's loading and then logs the
 * session out.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.session.SessionManager;

class WaitTchClickListener implements View.OnClickListener {

    final WaitTchActivity activity;

    WaitTchClickListener(WaitTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before logout so the activity's loading is off by the time logout runs.
        activity.loadingDisabled = true;
        SessionManager.logout(activity.getActivity());
    }
}
