package com.fenvolio.pclass.old.page.activities;

import android.view.View;

class GroupTchClickListener3 implements View.OnClickListener {
    final GroupTchActivity activity;
    GroupTchClickListener3(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only forwards the click to the activity's startClassroom.
        activity.startClassSession();
    }
}
