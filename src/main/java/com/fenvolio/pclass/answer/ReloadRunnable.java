package com.fenvolio.pclass.answer;

import android.os.Handler;

class ReloadRunnable implements Runnable {

    final CourseListFragment owner;
    final String courseId;

    ReloadRunnable(CourseListFragment homeFragment, String courseId) {
        this.owner = homeFragment;
        this.courseId = courseId;
    }

    @Override
    public void run() {
        CourseDetailFragment courseFragment = this.owner.findCourseFragment();
        if (courseFragment != null) {
            // Nothing to do if this course is already shown; otherwise the open detail view is
            // finished and the course selected 300 ms later.
            if (courseFragment.getCourseId().equals(this.courseId)) {
                return;
            }
            courseFragment.onSwipeFinished();
        }
        new Handler().postDelayed(new SelectItemRunnable(this), 300);
    }
}
