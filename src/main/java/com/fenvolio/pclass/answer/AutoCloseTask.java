/*
 * Timer task that reports page progress of -1 to CoursewareFragment each time it fires, on the
 * timer's own thread.
 */
package com.fenvolio.pclass.answer;

import java.util.TimerTask;

class AutoCloseTask extends TimerTask {

    final CoursewareFragment fragment;

    AutoCloseTask(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void run() {
        this.fragment.reportPageProgress(-1);
    }
}
