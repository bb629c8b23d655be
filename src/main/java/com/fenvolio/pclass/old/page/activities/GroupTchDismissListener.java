/*
 * GroupTchMenuClickListener registers this on the action menu popup; when the menu closes, it sets
 * extraButton's background back to transparent, undoing the highlight applied when the menu
 * opened.
 */
package com.fenvolio.pclass.old.page.activities;

import android.widget.PopupWindow;

/**
 * 分组模式主要页面，课堂活动菜单关闭后，灰色背景消失
 */
class GroupTchDismissListener implements PopupWindow.OnDismissListener {

    private final GroupTchMenuClickListener owner;

    GroupTchDismissListener(GroupTchMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        //菜单关闭后，灰色背景消失
        owner.activity.extraButton.setBackgroundColor(owner.activity.getResources().getColor(android.R.color.transparent));
    }
}
