/*
 * Drives a login screen that is opened with a user name and password passed as Intent extras,
 * choosing between a fresh login, reconnecting the already stored user, or clearing the old
 * session first. start() binds the views, skips the version check when the extra "from" is
 * "launcher", stops on no network or empty input, and then picks a branch from the saved login
 * state and the stored login name. The network and thread steps hand their results to callback
 * classes built with this presenter. Those classes reach the screen through the static getView,
 * and every Activity access goes through the view's getActivity().
 */
package com.fenvolio.pclass.func.otherlogin;

import android.app.Activity;
import android.content.Intent;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.crypto.DesUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.config.VersionChecker;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.session.LoginDataManager;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.start.StartActivity;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Ref;

public final class OtherLoginPresenter2 implements OtherLoginPresenter{

    /**
     * The only link to the screen; the constructor also hands this presenter to the view through
     * showData.
     */
    private final OtherLoginView view;

    public OtherLoginPresenter2(@NotNull OtherLoginView view) {
        this.view = view;
        this.view.showData(this);
    }

    /**
     * Turns on the loading animation before sending the request, and returns the pending call so
     * that start() can pass it to showProtocolRequest.
     */
    @Nullable
    public RequestCall loginWithCredentials(@NotNull String name, @NotNull String pwd) {
        this.view.startLoadingAnimation();
        return ApiRequests.login(this.view.getActivity().getApplicationContext(), name, pwd, new LoginRequestCallback(this, name, pwd));
    }

    // Gives the callback classes access to the view.
    public static final OtherLoginView getView(OtherLoginPresenter2 presenter) {
        return presenter.view;
    }

    /**
     * Finishing this activity keeps it off the back stack once the start screen is open.
     */
    public void navigateToStart() {
        this.view.getActivity().startActivity(new Intent(this.view.getActivity(), StartActivity.class));
        this.view.getActivity().finish();
    }

    /**
     * Goes back to the activity below this one in ActivityStack by starting a new Intent for its
     * class, or to StartActivity when there is none or it is finishing; this screen is finished in
     * both cases.
     */
    public void returnToPreviousOrStart() {
        Activity activity = ActivityStack.getPreviousActivity(this.view.getActivity());
        if (activity == null || activity.isFinishing()) {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity().getApplicationContext(), StartActivity.class));
        } else {
            this.view.getActivity().startActivity(new Intent(this.view.getActivity().getApplicationContext(), activity.getClass()));
        }
        this.view.getActivity().finish();
    }

    public boolean isNewVersion() {
        return VersionChecker.INSTANCE.isNewVersion(this.view.getActivity().getApplicationContext());
    }

    public boolean isNetworkReady() {
        return NetworkUtil.isNetworkConnected(this.view.getActivity().getApplicationContext());
    }

    @Override
    public void start() {
        this.view.bindViews();
        this.view.setUpViews();
        String from = this.view.getActivity().getIntent().getStringExtra("from");
        // Example: with no "from" extra and isNewVersion() true, only the session is cleared with
        // StartScreenCallback, and the credentials are never read.
        if (!"launcher".equals(from) && this.isNewVersion()) {
            this.clearSession(new StartScreenCallback(this));
            return;
        }
        // With no network the user only sees a toast and stays on this screen.
        if (!this.isNetworkReady()) {
            ToastUtil.showShort(this.view.getActivity().getApplicationContext(), R.string.noNetWork);
            return;
        }
        String name = this.view.getActivity().getIntent().getStringExtra("name");
        // The password sits in a mutable holder so it can be replaced by its decrypted form below,
        // and NameLoginCallback receives that same holder.
        Ref.ObjectRef<String> pwdRef = new Ref.ObjectRef<>();
        pwdRef.element = this.view.getActivity().getIntent().getStringExtra("pwd");
        // Input is checked before decryption, so an empty extra goes to the normal login screen.
        if (!this.validateInput(name, pwdRef.element)) {
            this.openLoginScreen();
            return;
        }
        if ("launcher".equals(from)) {
            // Records the current version code under the key "app_verson" when started from the
            // launcher.
            SpUtil.putInt(this.view.getActivity().getApplicationContext(), "app_verson", AppInfoUtil.getVersionCode(this.view.getActivity().getApplicationContext()));
            // The launcher hands over an encrypted password.
            pwdRef.element = DesUtil.decrypt(pwdRef.element, this.view.getActivity().getString(R.string.keyNum));
        }
        // Login state 0 means a fresh login. A stored name that matches only re-reports the device
        // under the stored user id. Any other name clears the old session first. name cannot be
        // null here, because validateInput has already passed.
        if (LoginPrefs.getLoginState(this.view.getActivity()) == 0) {
            this.view.showProtocolRequest(loginWithCredentials(name, pwdRef.element));
        } else if (name.equals(LoginPrefs.getLoginName(this.view.getActivity().getApplicationContext()))) {
            String jid = LoginPrefs.getUserId(this.view.getActivity().getApplicationContext());
            this.view.showProtocolRequest(reportDevice(jid, new ReturnToPreviousCallback(this)));
        } else {
            this.clearSession(new NameLoginCallback(this, name, pwdRef));
        }
    }

    /**
     * Checks the name first, so when both values are empty only the name toast appears; returns
     * true only when both are non-empty.
     */
    public boolean validateInput(@Nullable String name, @Nullable String pwd) {
        if (!(name == null || name.length() == 0)) {
            if (!(pwd == null || pwd.length() == 0)) {
                return true;
            }
            ToastUtil.showShort(this.view.getActivity(), R.string.pwd_can_not_be_empty);
            return false;
        }
        ToastUtil.showShort(this.view.getActivity(), R.string.name_can_not_be_empty);
        return false;
    }

    public void showResponse(@NotNull String response) {
        new UpdateChecker(this.view.getActivity(), null).parseResponse(response);
    }

    public void handleIdentity(@NotNull CompletionListener onBackInterface) {
        LoginDataManager.INSTANCE.startSync(this.view.getActivity().getApplicationContext(), onBackInterface);
    }

    /**
     * User types 1 and 2 open GroupTchActivity and 3 and 4 open WaitTchActivity; any other value
     * opens nothing.
     */
    public void routeByUserType() {
        int userType = LoginPrefs.getUserType(this.view.getActivity().getApplicationContext());
        if(userType == 1 || userType == 2) {
            ActivityJumper.from(this.view.getActivity(), GroupTchActivity.class).start();
        } else if(userType == 3 || userType == 4) {
            ActivityJumper.from(this.view.getActivity(), WaitTchActivity.class).start();
        }
    }

    @NotNull
    public RequestCall fetchProtocolConfig(@NotNull String jid) {
        return ClassroomRequests.requestProtocolConfig(this.view.getActivity().getApplicationContext(), jid, new ProtocolConfigCallback(this));
    }

    /**
     * Name and password are saved before the identity-based login starts, so the stored values are
     * already in place when the listener runs.
     */
    public void saveAndEnter(@NotNull String name, @NotNull String pwd, @NotNull LoginBean.LoginBeanIdentity identity, @NotNull CompletionListener onBackInterface) {
        LoginPrefs.saveLoginName(this.view.getActivity().getApplicationContext(), name);
        LoginPrefs.saveLoginPassword(this.view.getActivity().getApplicationContext(), pwd);
        LoginDataManager.INSTANCE.startLogin(this.view.getActivity().getApplicationContext(), identity, onBackInterface);
    }

    @Override
    public void clearSession(@NotNull CompletionListener onBackInterface) {
        // On a closing screen this returns without calling onBackInterface, so the listener never
        // fires.
        if (this.view.isClosing()) {
            return;
        }
        // The clearing itself runs on the ClearSessionThread started next, after the loading
        // animation has been turned on.
        this.view.startLoadingAnimation();
        (new ClearSessionThread(this, onBackInterface)).start();
    }

    /**
     * Finishes this activity so that Back from the login screen does not come back here.
     */
    @Override
    public void openLoginScreen() {
        this.view.getActivity().startActivity(new Intent(this.view.getActivity(), LoginActivity.class));
        this.view.getActivity().finish();
    }

    /**
     * The caller's listener is wrapped in NewLoginCallback, which receives the device report's
     * response.
     */
    @Nullable
    public RequestCall reportDevice(@NotNull String jid, @NotNull CompletionListener onBackInterface) {
        this.view.startLoadingAnimation();
        return ApiRequests.reportDevice(this.view.getActivity().getApplicationContext(), jid, new NewLoginCallback(this, onBackInterface));
    }

}
