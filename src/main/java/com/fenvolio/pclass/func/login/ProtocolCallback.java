package com.fenvolio.pclass.func.login;

import android.app.Activity;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.api.request.AppConfig;
import com.fenvolio.pclass.old.http.bean.ProtocolBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.Nullable;

/**
 * Answer to getProtocolConfig.do, the last login step: stores whether the server wants https and
 * opens the home screen for the saved user type.
 */
public final class ProtocolCallback extends StringResponseCallback {
    final LoginPresenterImpl presenter;

    ProtocolCallback(LoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception e) {
        Logger.logError("getProtocolConfig: " + e);
        if (!String.valueOf(e).contains("Canceled")) {
            LoginCallback.showTip(presenter, null);
        }
    }

    @Override
    public void parseString(@Nullable String response) {
        presenter.hideProgress();
        ProtocolBean protocolBean = new Gson().fromJson(response, ProtocolBean.class);
        if (protocolBean.getResult() == 1) {
            Activity activity = LoginPresenterImpl.getView(presenter).getActivity();
            SpUtil.putBoolean(activity.getApplicationContext(), "is_https", protocolBean.getData().getIsUsedSecurity() == 1);
            AppConfig.resetProtocolPrefix(activity.getApplicationContext());
            presenter.navigateByIdentity();
        } else {
            LoginCallback.showTip(presenter, protocolBean.getMsg());
        }
    }
}
