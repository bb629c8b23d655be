/*
 * Forwards each course node chosen from the tabs to the course list fragment's openCourse, the
 * same target the course tree's listener uses.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.CourseTreeAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

class CourseTabListener implements ValueCallback<CourseTreeAdapter.CourseNode> {
    final CourseListFragment outer;

    CourseTabListener(CourseListFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onValue(CourseTreeAdapter.CourseNode value) {
        outer.openCourse(value);
    }
}
