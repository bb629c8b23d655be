/*
 * Sets GroupStuActivity.transitionLocked back to false when run, ending the transition lock.
 */
package com.fenvolio.pclass.old.page.activities;

/**
 * 解除过渡动画的锁定
 */
class GroupStuResetRunnable implements Runnable {
    final GroupStuActivity activity;

    GroupStuResetRunnable(GroupStuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.transitionLocked = false;
    }
}
