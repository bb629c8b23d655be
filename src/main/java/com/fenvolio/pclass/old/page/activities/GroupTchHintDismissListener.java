/*
 * Click listener that hides a hint view and writes false to the "ydt_x1" preference, so the stored
 * flag records that the hint was dismissed.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.base.util.prefs.SpUtil;

class GroupTchHintDismissListener implements View.OnClickListener {
    final GroupTchActivity activity;
    final View hintView;

    GroupTchHintDismissListener(GroupTchActivity activity, View view) {
        this.activity = activity;
        hintView = view;
    }

    @Override
    public void onClick(View v) {
        hintView.setVisibility(View.GONE);
        SpUtil.putBoolean(activity.getApplicationContext(), "ydt_x1", false);

    }
}
