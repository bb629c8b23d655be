package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.popup.CourseChooseDialog;

import java.util.List;

/**
 * Runs on the UI thread, posted by LoadCoursesThread, because the dialog must be built there.
 */
class ShowCourseChooserTask implements Runnable {
    LoadCoursesThread owner;
    List courses;

    ShowCourseChooserTask(LoadCoursesThread owner, List courses) {
        this.owner = owner;
        this.courses = courses;
    }

    @Override
    public void run() {
        // The activity is reached through the thread's listener owner.
        CourseChooseDialog.Builder builder = new CourseChooseDialog.Builder(owner.owner.activity.getActivity());
        builder.setCourses(courses);
        builder.setListener(new CourseChooseListener(this));
        CourseChooseDialog dialog = builder.create();
        dialog.show();
    }
}
