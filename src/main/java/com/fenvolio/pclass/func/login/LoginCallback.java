package com.fenvolio.pclass.func.login;

import android.app.Activity;
import android.content.Intent;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.fenvolio.pclass.old.page.activities.ChoiceIdentityActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answer to login.do. With one identity the app data is cleared (enterApp), the identity saved
 * (saveAndEnter) and the protocol config fetched, whose callback opens the user's home screen;
 * this callback is the completion listener of both steps. With several identities the user picks
 * one on ChoiceIdentityActivity. Result 10001 asks for an app update.
 */
public final class LoginCallback extends StringResponseCallback implements CompletionListener {
    final LoginPresenterImpl presenter;
    final String name;
    final String pwd;
    private LoginBean.LoginBeanIdentity identity;
    private boolean saved;

    LoginCallback(LoginPresenterImpl presenter, String name, String pwd) {
        this.presenter = presenter;
        this.name = name;
        this.pwd = pwd;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception e) {
        Logger.logError("login: " + e);
        // A cancelled request closes nothing: the user cancelled it on purpose.
        if (!String.valueOf(e).contains("Canceled")) {
            showTip(presenter, null);
        }
    }

    @Override
    public void parseString(@Nullable String response) {
        LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
        switch (loginBean.getResult()) {
            case 1:
                List<LoginBean.LoginBeanIdentity> identities = loginBean.getData().getIdentityList();
                if (identities.size() > 1) {
                    presenter.hideProgress();
                    Activity activity = LoginPresenterImpl.getView(presenter).getActivity();
                    LoginPrefs.saveLoginName(activity.getApplicationContext(), name);
                    LoginPrefs.saveLoginPassword(activity.getApplicationContext(), pwd);
                    Intent intent = new Intent(activity, ChoiceIdentityActivity.class);
                    intent.putExtra("loginBeanData", loginBean.getData());
                    activity.startActivity(intent);
                    return;
                }
                // An empty identity list throws here and ends as a failure.
                identity = identities.get(0);
                presenter.enterApp(this);
                return;
            case 10001:
                presenter.hideProgress();
                presenter.handleResponse(response);
                return;
            default:
                showTip(presenter, loginBean.getMsg());
        }
    }

    @Override
    public void onComplete() {
        if (!saved) {
            saved = true;
            presenter.saveAndEnter(name, pwd, identity, this);
        } else {
            presenter.requestProtocolConfig(identity.getJid());
        }
    }

    @Override
    public void onError(@NotNull Exception e) {
        onFailure(null, e);
    }

    /** Closes the loading window and shows msg, or the login failure text when msg is null. */
    static void showTip(LoginPresenterImpl presenter, @Nullable String msg) {
        presenter.hideProgress();
        Activity activity = LoginPresenterImpl.getView(presenter).getActivity();
        TopPopup popup = new TopPopup(activity.getApplicationContext());
        popup.setImageRes(R.drawable.ic_toast_wran);
        if (msg == null) {
            popup.setTextRes(R.string.login_fail);
        } else {
            popup.setText(msg);
        }
        popup.showDelayed(activity);
    }
}
