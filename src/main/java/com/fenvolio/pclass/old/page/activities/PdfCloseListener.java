/*
 * Close handler for PdfActivity that removes the activity from ActivityStack before finishing it.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.base.util.activity.ActivityStack;

class PdfCloseListener implements View.OnClickListener {
    final PdfActivity activity;

    PdfCloseListener(PdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.remove(activity);
        activity.finish();
    }
}
