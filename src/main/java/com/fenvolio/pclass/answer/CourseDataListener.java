/*
 * Passes each course node chosen in the course tree straight to the course list fragment's
 * openCourse, keeping no state of its own.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.CourseTreeAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

class CourseDataListener implements ValueCallback<CourseTreeAdapter.CourseNode> {

    final CourseListFragment outer;

    CourseDataListener(CourseListFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onValue(CourseTreeAdapter.CourseNode value) {
        outer.openCourse(value);
    }
}
