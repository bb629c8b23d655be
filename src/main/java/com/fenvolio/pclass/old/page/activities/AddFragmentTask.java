/*
 * Attaches the activity's prepared fragment to the record preview container, then hides the
 * loading view. activity.fragment must be set before run, and because views are touched, the task
 * belongs on the main thread.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.view.View;
import com.fenvolio.pclass.R;

class AddFragmentTask implements Runnable {
    final RecordPreviewActivity activity;

    AddFragmentTask(RecordPreviewActivity recordPreviewActivity) {
        activity = recordPreviewActivity;
    }

    @Override
    public void run() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(R.id.record_preview_fragment, activity.fragment, activity.fragment.getClass().toString()).commitAllowingStateLoss();
        activity.loadingView.setVisibility(View.GONE);
    }
}
