/*
 * Click handler that sets both the answer image and the mark button of TaskPaperActivity to GONE,
 * so they stop taking layout space.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class TaskPaperHideListener implements View.OnClickListener {
    final TaskPaperActivity activity;

    TaskPaperHideListener(TaskPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerImageView.setVisibility(View.GONE);
        activity.markButton.setVisibility(View.GONE);
    }
}
