/*
 * UI-thread step queued by CourseLoadThread that passes the loaded course list, held as a raw
 * List, to the fragment's showCourses.
 */
package com.fenvolio.pclass.answer;

import java.util.List;

class ListLoadRunnable implements Runnable {
    final CourseLoadThread owner;
    final List list;

    ListLoadRunnable(CourseLoadThread owner, List list) {

        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.fragment.showCourses(list);
    }
}
