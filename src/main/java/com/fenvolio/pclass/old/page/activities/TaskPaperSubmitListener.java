/*
 * Submit handler for TaskPaperActivity that uses the inited flag as a two-second lock against
 * repeated taps.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Handler;
import android.view.View;

class TaskPaperSubmitListener implements View.OnClickListener {
    final TaskPaperActivity activity;

    TaskPaperSubmitListener(TaskPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap within two seconds returns here. After the delay TaskPaperResetRunnable clears the
        // flag, so a tap at 2.5 s submits again.
        if (activity.inited) return;
        activity.inited = true;
        (new Handler()).postDelayed(new TaskPaperResetRunnable(this), 2000);
        activity.submitted = true; // 标记已提交
        activity.getPageFragment().getAnswerJson2();
    }
}
