/*
 * Click handler for the login button: cancels any pending check, resets the login state and opens
 * the login screen.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import android.view.View;

final class ReJoinLoginClickListener implements View.OnClickListener {

    final ReJoinPclassActivity activity;

    ReJoinLoginClickListener(ReJoinPclassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getPresenter().logoutAndNavigateToLogin();
    }
}
