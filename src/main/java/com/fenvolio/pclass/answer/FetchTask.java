/*
 * Runnable that reloads the first tab of a CourseDetailFragment, but only while the
 * CourseListFragment is still attached to an activity.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.Logger;

class FetchTask implements Runnable {

    final CourseListFragment fragment;
    final CourseDetailFragment detailFragment;

    FetchTask(CourseListFragment courseListFragment, CourseDetailFragment courseDetailFragment) {
        this.fragment = courseListFragment;
        this.detailFragment = courseDetailFragment;
    }

    @Override
    public void run() {
        // Any exception from the reload is caught and logged with this class name, so the thread
        // that runs this task never receives it.
        try {
            if (this.fragment.getActivity() != null) {
                this.detailFragment.reloadFirstTab();
            }
        } catch (Exception e) {
            Logger.logError(FetchTask.class + "- " + e.toString());
        }
    }
}
