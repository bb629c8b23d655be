/*
 * Click handler that closes TaskPaperActivity by finishing it, with no other work.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class TaskPaperFinishListener implements View.OnClickListener {
    final TaskPaperActivity activity;

    TaskPaperFinishListener(TaskPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
