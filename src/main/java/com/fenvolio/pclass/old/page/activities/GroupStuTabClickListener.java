/*
 * Switches the student classroom between its three tab pages. After taking the transition lock, it
 * resets the tab backgrounds, then highlights the clicked tab, sets activity.mode and shows that
 * tab's fragment. Clicks that arrive while the lock is held are ignored.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;
import com.fenvolio.pclass.R;

/**
 * 分组模式 GroupStu页面实现 Tab按钮监听
 */
class GroupStuTabClickListener implements View.OnClickListener {
    final GroupStuActivity activity;

    GroupStuTabClickListener(GroupStuActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         响应用户点击事件
     */
    @Override
    public void onClick(View v) {
        if (!activity.tryLockTransition()) {
            return;
        }
        activity.resetTabBackgrounds();
        //根据点击的id判断加载哪个Fragment
        switch (v.getId()) {
            case R.id.tab_1:
                //加载TeFragment的内容
                activity.mode = 1;
                activity.tabFirst.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                activity.showFragment(activity.getCourseListFragment());
                break;
            // tab_4 and tab_5 both set mode 3, while tab_1 sets mode 1. An id matching no case
            // leaves the tabs reset and the fragment unchanged.
            case R.id.tab_4:
                //加载EeFragment的内容
                activity.mode = 3;
                activity.tabSecond.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                activity.showFragment(activity.getClassListFragment());
                break;
            case R.id.tab_5:
                //加载FFFragment的内容
                activity.mode = 3;
                activity.tabThird.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));
                activity.showFragment(activity.getPclassFragment());
                break;
        }
    }
}
