/*
 * Click handler that ends recording in PdfActivity's fragment. Before calling onRecordEnd, it has
 * ButtonDelayUtil disable the toolbar view for five seconds.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class PdfActionListener implements View.OnClickListener {
    final PdfActivity activity;

    PdfActionListener(PdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ButtonDelayUtil.disableForSeconds(activity.toolbarView, 5);
        try {
            // Any exception from onRecordEnd is printed and swallowed, so the click does not crash
            // the activity.
            if (activity.fragment != null) activity.fragment.onRecordEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
