/*
 * Click handler that starts a class session on its GroupTchActivity; all the work happens in
 * startClassSession.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class GroupTchStartClickListener implements View.OnClickListener {
    final GroupTchActivity activity;
    GroupTchStartClickListener(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startClassSession();
    }
}
