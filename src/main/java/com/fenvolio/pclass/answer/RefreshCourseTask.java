/*
 * Task that shows the course list's refresh spinner for valid user types and reloads the courses
 * only while the activity exists and isn't finishing.
 */
package com.fenvolio.pclass.answer;

class RefreshCourseTask implements Runnable {

    final CourseListFragment owner;

    RefreshCourseTask(CourseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (com.fenvolio.pclass.util.LoginPrefs.isValidUserType(this.owner.getAppContext())) {
            this.owner.refreshLayout.setRefreshing(true);
        }
        if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
            this.owner.loadCourses();
        }
    }

}
