/*
 * Drives the login screen through its LoginView: it validates input, checks connectivity, sends
 * the login request and picks the next activity from the stored user type. start() prepares and
 * resets the view, re-enables system keys on vendor devices, stops the suspend-window service and
 * shows a re-login dialog when the launching intent asks for one. login() checks the network, then
 * the input, and only then issues the request with a LoginCallback. saveAndEnter, enterApp and
 * requestProtocolConfig hand the later steps to LoginDataManager and to the request helpers, all
 * using the view's activity as context.
 */
package com.fenvolio.pclass.func.login;

import android.content.Intent;

import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.session.LoginDataManager;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.old.windows.SuspendWindowService;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginPresenterImpl implements LoginPresenter {
    private final LoginView view;

    /**
     * The presenter registers itself with the view during construction, so the view holds its
     * presenter as soon as this object exists; a null view fails the non-null check before
     * anything is stored.
     */
    public LoginPresenterImpl(@NotNull LoginView view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Static accessor for the private view; it takes the presenter as an argument.
     */
    public static final LoginView getView(LoginPresenterImpl presenter) {
        return presenter.view;
    }

    /**
     * The name is checked before the password, so when both are empty only the empty-name popup
     * appears. Any string whose length is above zero passes, including one made only of spaces. A
     * failed check shows a warning TopPopup and returns false.
     */
    public boolean checkInput(@NotNull String name, @NotNull String pwd) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(pwd, "pwd");
        if (name.length() == 0) {
            TopPopup popup = new TopPopup(this.view.getActivity().getApplicationContext());
            popup.setImageRes(R.drawable.ic_toast_wran);
            popup.setTextRes(R.string.user_name_not_null);
            popup.showDelayed(this.view.getActivity());
            return false;
        } else if (!(pwd.length() == 0)) {
            return true;
        } else {
            TopPopup popup = new TopPopup(this.view.getActivity().getApplicationContext());
            popup.setImageRes(R.drawable.ic_toast_wran);
            popup.setTextRes(R.string.pwd_not_null);
            popup.showDelayed(this.view.getActivity());
            return false;
        }
    }

    public void showUserInfo() {
        this.view.showUserInfo();
    }

    public void hideProgress() {
        this.view.onLoginFinished();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected(this.view.getActivity().getApplicationContext());
    }

    /**
     * Only vendor devices reach the status-bar and home/back-key calls; on other devices this
     * method does nothing.
     */
    public void enableSystemKeys() {
        if (DeviceControl.isVendorDevice(this.view.getActivity().getApplicationContext())) {
            DeviceControl.setStatusbarEnabled(this.view.getActivity().getApplicationContext(), true);
            DeviceControl.setHomeBackKeys(this.view.getActivity().getApplicationContext(), true);
        }
    }

    public void stopSuspendWindow() {
        this.view.getActivity().stopService(new Intent(this.view.getActivity().getApplicationContext(), SuspendWindowService.class));
    }

    @Override
    public void start() {
        // hideProgress calls onLoginFinished, so any progress state left from an earlier attempt
        // is cleared each time the screen starts. The re-login dialog comes last, after the view
        // has been prepared and reset.
        this.view.prepareView();
        showUserInfo();
        this.view.resetView();
        enableSystemKeys();
        hideProgress();
        stopSuspendWindow();
        showAgainDialog();
    }

    @Override
    @Nullable
    public RequestCall login(@NotNull String name, @NotNull String pwd) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(pwd, "pwd");
        // Connectivity is checked before input, so a user who is offline with an empty name sees
        // the network toast, not the empty-name popup. Both early exits return null instead of a
        // RequestCall, and neither shows the load window.
        if (!isNetworkAvailable()) {
            ToastUtil.showShort(this.view.getActivity().getApplicationContext(), R.string.network_error);
            return null;
        } else if (!checkInput(name, pwd)) {
            return null;
        } else {
            // The load window is shown before the request starts; the LoginCallback receives this
            // presenter together with the name and password.
            this.view.showLoadWindow();
            return ApiRequests.login(this.view.getActivity().getApplicationContext(), name, pwd, new LoginCallback(this, name, pwd));
        }
    }

    public void showAgainDialog() {
        // Acts only when the launching intent carries the boolean extra "again" set to true; if
        // the extra is absent it defaults to false and nothing is shown. The message is
        // token_again, or login_restart_app when LoginPrefs reports a valid user type.
        if (this.view.getActivity().getIntent().getBooleanExtra("again", false)) {
            int err = R.string.token_again;
            if (LoginPrefs.isValidUserType(this.view.getActivity().getApplicationContext())) {
                err = R.string.login_restart_app;
            }
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(this.view.getActivity());
            builder.setMessage(err);
            builder.setConfirmListener(CancelDialogListener.INSTANCE);
            builder.create().show();
        }
    }

    public void handleResponse(@NotNull String response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        new UpdateChecker(this.view.getActivity(), null).parseResponse(response);
    }

    public void navigateByIdentity() {
        // User types 1 and 2 open GroupTchActivity, and 3 and 4 open WaitTchActivity. Any other
        // value, for example 0, opens nothing and leaves the user on this screen.
        switch (LoginPrefs.getUserType(this.view.getActivity().getApplicationContext())) {
            case 1:
            case 2:
                ActivityJumper.from(this.view.getActivity(), GroupTchActivity.class).start();
                return;
            case 3:
            case 4:
                ActivityJumper.from(this.view.getActivity(), WaitTchActivity.class).start();
                return;
            default:
                return;
        }
    }

    public void saveAndEnter(@NotNull String name, @NotNull String pwd, @NotNull LoginBean.LoginBeanIdentity identity, @NotNull CompletionListener onBackInterface) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(pwd, "pwd");
        Intrinsics.checkParameterIsNotNull(identity, "identity");
        Intrinsics.checkParameterIsNotNull(onBackInterface, "onBackInterface");
        // The name and password are stored before LoginDataManager.startLogin is called. The
        // listener is passed through unchanged, so its callbacks come from that manager.
        LoginPrefs.saveLoginName(this.view.getActivity().getApplicationContext(), name);
        LoginPrefs.saveLoginPassword(this.view.getActivity().getApplicationContext(), pwd);
        LoginDataManager.INSTANCE.startLogin(this.view.getActivity().getApplicationContext(), identity, onBackInterface);
    }

    public void enterApp(@NotNull CompletionListener onBackInterface) {
        Intrinsics.checkParameterIsNotNull(onBackInterface, "onBackInterface");
        LoginDataManager.INSTANCE.startSync(this.view.getActivity().getApplicationContext(), onBackInterface);
    }

    /**
     * Always returns the RequestCall from ClassroomRequests; the non-null check throws rather than
     * letting null through.
     */
    @NotNull
    public RequestCall requestProtocolConfig(@NotNull String jid) {
        Intrinsics.checkParameterIsNotNull(jid, "jid");
        RequestCall request = ClassroomRequests.requestProtocolConfig(this.view.getActivity().getApplicationContext(), jid, new ProtocolCallback(this));
        Intrinsics.checkExpressionValueIsNotNull(request, "HttpGet.getProtocolConfi\u2026\n            }\n        })");
        return request;
    }
}
