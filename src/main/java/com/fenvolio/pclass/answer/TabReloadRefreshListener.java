package com.fenvolio.pclass.answer;

import android.support.v4.widget.SwipeRefreshLayout;

class TabReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CourseDetailFragment owner;
    final String courseId;

    TabReloadRefreshListener(CourseDetailFragment owner, String courseId) {

        this.owner = owner;
        this.courseId = courseId;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the same course again and stores the new handle in
        // requestHandle.
        owner.requestHandle = owner.requestCourseData(courseId);
    }
}
