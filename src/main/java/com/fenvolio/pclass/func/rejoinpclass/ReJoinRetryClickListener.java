/*
 * Click handler for retry: cancels the tracked request and sends a new reopen-classroom check.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import android.view.View;

final class ReJoinRetryClickListener implements View.OnClickListener {

    final ReJoinPclassActivity activity;

    ReJoinRetryClickListener(ReJoinPclassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getPresenter().retryTimeCheck();
    }
}
