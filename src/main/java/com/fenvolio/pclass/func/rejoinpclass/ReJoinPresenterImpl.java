/*
 * Presenter for the rejoin screen. start() shows loading and, one second later, posts
 * DelayedTimeCheckRunnable, which calls retryTimeCheck. retryTimeCheck sends the reopen-classroom
 * request, and TimeCheckCallback handles the reply. logoutAndNavigateToLogin cancels any tracked
 * request, sets login state 0 and opens LoginActivity.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import android.os.Handler;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.util.LoginPrefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReJoinPresenterImpl implements ReJoinPresenter {

    /**
     * The latest reopen request; it is replaced on each retry and cancelled before a retry or a
     * logout, so only the newest request is tracked.
     */
    @Nullable
    private RequestCall request;

    @NotNull
    private final ReJoinView view;

    @NotNull
    public final ReJoinView getView() {
        return this.view;
    }

    public ReJoinPresenterImpl(@NotNull ReJoinView view) {
        this.view = view;
        this.view.showData(this);
    }

    @Override
    public void logoutAndNavigateToLogin() {
        if (this.request != null) {
            this.request.cancel();
        }

        LoginPrefs.saveLoginState(this.view.getActivity().getApplicationContext(), 0);
        ActivityJumper.from(this.view.getActivity(), LoginActivity.class).start();
    }

    @Override
    public void retryTimeCheck() {
        if (this.request != null) {
            this.request.cancel();
        }

        this.request = ClassroomRequests.requestReopenClassroom(this.view.getActivity().getApplicationContext(), new TimeCheckCallback(this));
    }

    @Override
    public void start() {
        this.view.startLoadingAnimation();
        (new Handler()).postDelayed(new DelayedTimeCheckRunnable(this), 1000L);
    }

}
