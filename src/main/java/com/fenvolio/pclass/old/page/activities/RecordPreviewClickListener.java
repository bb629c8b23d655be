/*
 * Click handler on RecordPreviewActivity that starts LoadCoursesThread to offer a course chooser.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class RecordPreviewClickListener implements View.OnClickListener {
    RecordPreviewActivity activity;
    String recordPath;

    RecordPreviewClickListener(RecordPreviewActivity activity, String recordPath) {
        this.activity = activity;
        this.recordPath = recordPath;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the loading view is visible. Otherwise the clicked view is
        // disabled for 3 seconds, so quick repeat taps don't start several threads.
        if (activity.loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        ButtonDelayUtil.disableForSeconds(view, 3);
        new LoadCoursesThread(this).start();
    }
}
