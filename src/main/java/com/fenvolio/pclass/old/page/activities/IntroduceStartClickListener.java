/*
 * Routes the start button on the intro page by stored login data. Login state 0 opens
 * LoginActivity. A logged-in user with an invalid user type goes to WaitTchActivity. State 1 opens
 * GroupTchActivity, and any other state opens ReJoinPclassActivity. The checks run in that order,
 * so an invalid user type takes precedence over states 1 and 2; for example, state 2 with a valid
 * type reaches ReJoinPclassActivity.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.rejoinpclass.ReJoinPclassActivity;

/**
 * 点击开始进入课堂
 * 首先判断用户是否登陆，是则跳转到相应页面
 */
class IntroduceStartClickListener implements View.OnClickListener {
    final IntroduceActivity activity;

    IntroduceStartClickListener(IntroduceActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         start页面启动代码
     */
    @Override
    public void onClick(View v) {
        //判断是否登录的状态
        int loginState = LoginPrefs.getLoginState(activity.getApplicationContext());
        //判断用户类型是否有效
        boolean validUserType = LoginPrefs.isValidUserType(activity.getApplicationContext());
        //判断用户未登录就去登陆
        if (loginState == 0) {
            //跳转登陆页面
            ActivityJumper.from(activity.getActivity(), LoginActivity.class).start();
        } else if (!validUserType) {
            //中转到等待页面
            ActivityJumper.from(activity.getActivity(), WaitTchActivity.class).start();
        } else if (loginState == 1) {
            //登录状态为1时进入分组课堂页面
            ActivityJumper.from(activity.getActivity(), GroupTchActivity.class).start();
        } else {
            //其他情况
            ActivityJumper.from(activity.getActivity(), ReJoinPclassActivity.class).start();
        }
    }
}
