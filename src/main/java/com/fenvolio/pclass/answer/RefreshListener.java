/*
 * On swipe-to-refresh, asks CourseListFragment to load its courses again, then calls onLoadFailed
 * on the adapter when one exists.
 */
package com.fenvolio.pclass.answer;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CourseListFragment owner;
    RefreshListener(CourseListFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onRefresh() {

        owner.loadCourses();
        if(owner.adapter != null) {

            owner.adapter.onLoadFailed();
        }
    }
}
