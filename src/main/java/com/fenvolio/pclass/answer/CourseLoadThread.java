/*
 * Background thread that reads every course through CourseDao and hands the list to the fragment's
 * showCourses on the UI thread through ListLoadRunnable.
 */
package com.fenvolio.pclass.answer;

import android.app.Activity;

import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;

import java.util.List;

class CourseLoadThread extends Thread {
    final CourseListFragment fragment;

    CourseLoadThread(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CourseDao courseDao = new CourseDao(fragment.getAppContext());
        final List<CourseBean> courseList = courseDao.getAll();
        // The activity is read only after the query ends; if the fragment has no activity by then,
        // the result is dropped.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ListLoadRunnable(this, courseList));
        }
    }
}
