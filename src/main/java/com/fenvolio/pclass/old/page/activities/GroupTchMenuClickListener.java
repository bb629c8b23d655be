/*
 * Handles clicks on the course button of the group-mode teacher page. While a screen share is
 * running, it only shows a confirmation dialog, with ExitShareListener and CloseDialogListener as
 * the two answers. Otherwise, in login state 2, it toggles the classroom action menu. On open it
 * highlights extraButton and attaches GroupTchDismissListener to clear the highlight when the menu
 * closes.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;

import app.screen.ScreenShareManager;

/**
 * 分组模式主要页面，课程按钮的监听
 */
class GroupTchMenuClickListener implements View.OnClickListener {
    final GroupTchActivity activity;

    GroupTchMenuClickListener(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ScreenShareManager.instance.isShared()) {
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(activity.getActivity());
            builder.setMessage(R.string.screen_share_close_confirm);
            // The negative button carries the yes label and triggers ExitShareListener with the
            // clicked view; the positive button carries the no label.
            builder.setNegativeButton(R.string.dialog_choice_y, new ExitShareListener(this, v));
            builder.setPositiveButton(R.string.dialog_choice_n, new CloseDialogListener(this));
            builder.create().show();
            return;
        }

        // In any other login state the click does nothing.
        if (LoginPrefs.getLoginState(activity.getApplicationContext()) == 2) {
            if (activity.actionMenuPopup.isShowing()) {
                //如果课堂活动的菜单显示则立即关闭
                activity.actionMenuPopup.dismiss();
            } else {
                //点击课程按钮后，灰色背景覆盖页面
                activity.extraButton.setBackgroundColor(activity.getResources().getColor(R.color.tab_login_selected));

                //监听课堂活动菜单的关闭事件
                activity.actionMenuPopup.setDismissListener(new GroupTchDismissListener(this));

                //在课程按钮处显示课堂活动菜单
                activity.actionMenuPopup.showAt(v);

                //防止短时间内重复点击
                ClickDebouncer.disableTemporarily(v);
            }
        }
    }
}
