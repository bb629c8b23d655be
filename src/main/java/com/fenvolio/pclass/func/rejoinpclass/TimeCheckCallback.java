/*
 * Handles the reopen-classroom reply. A failure shows a network error. A reply is parsed with Gson
 * into TimeBean. Result 1 opens GroupTchActivity with "isBack" set to true. Any other result shows
 * the server's msg and, one second later, logs out to the login screen. Both paths do nothing once
 * the screen is closing.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import android.os.Handler;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.TimeBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.NotNull;
import com.obvivan.tools.base.util.activity.ActivityJumper;

public final class TimeCheckCallback extends StringResponseCallback {

    final ReJoinPresenterImpl presenter;

    TimeCheckCallback(ReJoinPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(@NotNull Request request, @NotNull Exception e) {
        if (this.presenter.getView().isClosing()) {
            return;
        }
        this.presenter.getView().showMessage(R.drawable.tishi_icon_shibai, R.string.net_error);
    }

    @Override
    public void parseString(@NotNull String response) {
        if (this.presenter.getView().isClosing()) {
            return;
        }
        Gson gson = new Gson();
        TimeBean timeBean = gson.fromJson(response, TimeBean.class);
        // Example: result 1 opens GroupTchActivity, while 0 or any other value shows msg and
        // schedules the logout.
        if (timeBean.getResult() == 1) {
            ActivityJumper jumper = ActivityJumper.from(this.presenter.getView().getActivity(), GroupTchActivity.class);
            jumper.putExtra("isBack", true);
            jumper.start();
        } else {
            // The message stays on screen for about one second before DelayedLogoutRunnable sends
            // the user to log in again.
            this.presenter.getView().showMessageText(R.drawable.tishi_icon_shibai, timeBean.getMsg());
            (new Handler()).postDelayed(new DelayedLogoutRunnable(this), 1000L);
        }
    }
}
