/*
 * Drives the splash screen's navigation. start asks UpdateChecker for an update and posts
 * CheckNavigateRunnable to run 2500 ms later. UpdateChecker reports back through onResult, which
 * may set hasNewVersion, and through onCheckDone, which navigates directly. navigateNext compares
 * the stored and installed version codes, saves the current one, reads the login prefs, then opens
 * one next screen and finishes the activity.
 */
package com.fenvolio.pclass.func.start;

import android.content.Intent;
import android.os.Handler;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.config.VersionChecker;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.rejoinpclass.ReJoinPclassActivity;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.IntroduceActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Navigation can start two ways: onCheckDone, or the 2500 ms fallback. Whichever runs first
 * normally finishes the activity, and the other then sees isClosing() true and does nothing.
 */
public final class StartPresenterImpl implements StartPresenter, UpdateChecker.UpdateCallback {
    @NotNull
    private final StartView view;
    /**
     * Set only by onResult and never cleared. Once true, the 2500 ms fallback skips navigating,
     * which leaves onCheckDone as the only path.
     */
    private boolean hasNewVersion;

    @Override
    public void start() {
        this.checkUpdate();
        this.scheduleNavigation();
    }

    @Override
    public void onCheckDone() {
        if (this.view.isClosing()) {
            return;
        }

        this.navigateNext();
    }

    @Override
    public void onResult(@Nullable AppUpdateCheckBean bean, int code) {
        // Any positive code counts as a new version. Zero or a negative code leaves the flag as it
        // is, and bean is ignored.
        if (code > 0) {
            this.hasNewVersion = true;
        }

    }

    public StartPresenterImpl(@NotNull StartView view) {
        super();
        this.view = view;
        // Registers with the view during construction, so the view must accept setPresenter before
        // this object is fully used.
        this.view.setPresenter(this);
    }

    public void checkUpdate() {
        UpdateChecker.newInstance(this.view.getActivity(), this).checkUpdate();
    }

    public final boolean isNewVersion() {
        return this.hasNewVersion;
    }

    @NotNull
    public final StartView getView() {
        return this.view;
    }

    public void navigateNext() {
        boolean versionChanged = false;
        // Computed before checkAppVersion overwrites "app_verson". Swapping the order would always
        // give false. For example, installed 12 and stored 11 gives true. On a first run the
        // stored default of 0 gives true unless the version code is 0.
        if (AppInfoUtil.getVersionCode(this.view.getActivity().getApplicationContext()) != SpUtil.getInt(this.view.getActivity().getApplicationContext(), "app_verson", 0)) {
            versionChanged = true;
        }

        this.checkAppVersion();
        // Read after checkAppVersion, so a login state reset to 0 there takes effect in this call.
        int loginState = LoginPrefs.getLoginState(this.view.getActivity().getApplicationContext());
        boolean validUserType = LoginPrefs.isValidUserType(this.view.getActivity().getApplicationContext());
        if (versionChanged) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity(), IntroduceActivity.class));
            this.view.getActivity().finish();
            return;
        }

        // The branches are checked in order: version change, then logged-out state 0, then invalid
        // user type, then states 1 and 2. With a valid type and any other state, no screen opens
        // and the activity stays open.
        if (loginState == 0) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity(), LoginActivity.class));
            this.view.getActivity().finish();
            return;
        }

        if (!validUserType) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity(), WaitTchActivity.class));
            this.view.getActivity().finish();
            return;
        }

        if (loginState == 1) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity(), GroupTchActivity.class));
            this.view.getActivity().finish();
            return;
        }

        if (loginState == 2) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity(), ReJoinPclassActivity.class));
            this.view.getActivity().finish();
        }

    }

    public void checkAppVersion() {
        // Resetting the login state to 0 sends this navigation to LoginActivity, unless the
        // version-change branch runs first.
        if (VersionChecker.INSTANCE.isNewVersion(this.view.getActivity().getApplicationContext())) {
            LoginPrefs.saveLoginState(this.view.getActivity().getApplicationContext(), 0);
        }

        SpUtil.putInt(this.view.getActivity().getApplicationContext(), "app_verson", AppInfoUtil.getVersionCode(this.view.getActivity().getApplicationContext()));
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one.
     */
    public void scheduleNavigation() {
        (new Handler()).postDelayed(new CheckNavigateRunnable(this), 2500L);
    }
}
