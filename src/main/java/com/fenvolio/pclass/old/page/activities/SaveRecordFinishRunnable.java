/*
 * Runs on the UI thread after SaveRecordThread succeeds, hiding the loading overlay and closing
 * the preview activity.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class SaveRecordFinishRunnable implements Runnable {
    final SaveRecordThread owner;

    SaveRecordFinishRunnable(SaveRecordThread owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.loadingView.setVisibility(View.GONE);
        owner.activity.finish();
    }
}
