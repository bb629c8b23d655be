/*
 * Background thread that reads all courses through CourseDao and posts ShowCourseChooserTask to
 * the UI thread; if the list is empty, nothing is shown.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.dao.CourseDao;

import java.util.List;

class LoadCoursesThread extends Thread {
    RecordPreviewClickListener owner;

    LoadCoursesThread(RecordPreviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CourseDao dao = new CourseDao(owner.activity.getApplicationContext());
        List courses = dao.getAll();
        if (courses.size() > 0) {
            owner.activity.getActivity().runOnUiThread(new ShowCourseChooserTask(this, courses));
        }
    }
}
