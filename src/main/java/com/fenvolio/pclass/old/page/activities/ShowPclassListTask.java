package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.popup.CourseChooseDialog;

import java.util.List;

/**
 * Runs on the UI thread, posted by LoadPclassThread, because the dialog must be built there.
 */
class ShowPclassListTask implements Runnable {
    LoadPclassThread owner;
    List pclasses;

    ShowPclassListTask(LoadPclassThread owner, List pclasses) {
        this.owner = owner;
        this.pclasses = pclasses;
    }

    @Override
    public void run() {
        // The activity is reached through the thread's listener owner.
        CourseChooseDialog.Builder builder = new CourseChooseDialog.Builder(owner.owner.activity.getActivity());
        builder.setCourses(pclasses);
        builder.setListener(new ClassSelectListener(this));
        CourseChooseDialog dialog = builder.create();
        dialog.show();
    }
}
