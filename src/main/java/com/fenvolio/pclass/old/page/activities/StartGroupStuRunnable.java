/*
 * Opens GroupStuActivity through ActivityJumper, starting from the activity reached through the
 * CourseSyncThread owner's own owner.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.base.util.activity.ActivityJumper;

class StartGroupStuRunnable implements Runnable {
    CourseSyncThread owner;

    StartGroupStuRunnable(CourseSyncThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityJumper.from(owner.owner.activity.getActivity(),
                GroupStuActivity.class).start();
    }
}
