/*
 * Hides the loading view of the activity reached through owner, then finishes that activity; it
 * touches views, so it must run on the UI thread.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class FinishActivityRunnable implements Runnable {
    RecordCacheThread owner;

    FinishActivityRunnable(RecordCacheThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingView.setVisibility(View.GONE);
        owner.activity.finish();
    }
}
