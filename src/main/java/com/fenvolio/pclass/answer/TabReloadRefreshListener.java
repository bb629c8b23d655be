package com.fenvolio.pclass.answer;

import android.support.v4.widget.SwipeRefreshLayout;

class TabReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CourseDetailFragment owner;
    final String classId;

    TabReloadRefreshListener(CourseDetailFragment owner, String classId) {

        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the same class again and stores the new handle in
        // requestHandle.
        owner.requestHandle = owner.requestCourseData(classId);
    }
}
