/*
 * Opens AppInfoActivity when tapped, but only if activity.tryLockTransition() succeeds, so a tap
 * made while a transition holds the lock is dropped rather than starting another page.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.view.View;

import com.fenvolio.pclass.func.info.AppInfoActivity;

/**
 * 课堂触发onClick事件，如果执行过渡动画，则忽略事件
 */
class GroupStuInfoClickListener implements View.OnClickListener {
    final GroupStuActivity activity;

    GroupStuInfoClickListener(GroupStuActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         启动应用信息页面
     */
    @Override
    public void onClick(View v) {
        if (!activity.tryLockTransition()) {
            return;
        }
        activity.startActivity(new Intent(activity.getApplicationContext(), AppInfoActivity.class));
    }
}
