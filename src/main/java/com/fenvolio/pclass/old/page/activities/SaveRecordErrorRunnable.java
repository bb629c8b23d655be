/*
 * Runs on the UI thread after SaveRecordThread fails. It hides the loading overlay and shows the
 * save_recording_failed toast, leaving the preview activity open.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;

class SaveRecordErrorRunnable implements Runnable {
    final SaveRecordThread owner;
    SaveRecordErrorRunnable(SaveRecordThread owner) {
        this.owner = owner;
    }
    public void run() {
        owner.activity.loadingView.setVisibility(View.GONE);
        ToastUtil.showShort(owner.activity.getApplicationContext(), R.string.save_recording_failed);
    }
}
