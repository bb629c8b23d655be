/*
 * Runs on the UI thread after CoursesTagSaveThread has stored the classroom data; it dismisses the
 * find-teacher wait dialog and opens GroupStuActivity, reaching the activity through the save
 * thread's owner callback.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.base.util.activity.ActivityJumper;

/**
 * 课程数据保存完成后进入学生课堂页面
 */
class GroupStuEnterRunnable implements Runnable {
    final CoursesTagSaveThread owner;

    GroupStuEnterRunnable(CoursesTagSaveThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //关闭等待对话框
        owner.owner.activity.waitDialog.dismiss();
        //跳转到课堂界面
        ActivityJumper.from(owner.owner.activity.getActivity(), GroupStuActivity.class).start();
    }
}
