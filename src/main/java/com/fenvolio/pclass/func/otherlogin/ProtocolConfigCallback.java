/*
 * Handles the protocol-configuration response for OtherLoginPresenter2. On result 1 it records
 * whether to use HTTPS, resets the protocol prefix through AppConfig and asks the presenter to
 * route by user type. On any other result it shows the server's message. A failed request shows
 * login_fail unless the failure text contains "Canceled".
 */
package com.fenvolio.pclass.func.otherlogin;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.AppConfig;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.ProtocolBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class ProtocolConfigCallback extends StringResponseCallback {
    final OtherLoginPresenter2 presenter;

    ProtocolConfigCallback(OtherLoginPresenter2 otherLoginPresenter2) {
        this.presenter = otherLoginPresenter2;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception e) {
        Logger.logError("getProtocolConfig: " + e);
        if (!StringsKt.contains(String.valueOf(e), "Canceled", false)) {
            OtherLoginPresenter2.getView(this.presenter).setUpViews();
            TopPopup popup = new TopPopup(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
            popup.setImageRes(R.drawable.ic_toast_wran);
            popup.setTextRes(R.string.login_fail);
            popup.showDelayed(OtherLoginPresenter2.getView(this.presenter).getActivity());
        }
    }

    @Override
    public void parseString(@Nullable String responseString) {
        // The views are reset for every parsed response, before the result is read, so the default
        // branch does not reset them again.
        OtherLoginPresenter2.getView(this.presenter).setUpViews();
        ProtocolBean protocolBean = new Gson().fromJson(responseString, ProtocolBean.class);
        Intrinsics.checkExpressionValueIsNotNull(protocolBean, "protocolBean");
        switch (protocolBean.getResult()) {
            case 1:
                Context applicationContext = OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext();
                ProtocolBean.ProtocolData data = protocolBean.getData();
                Intrinsics.checkExpressionValueIsNotNull(data, "protocolBean.data");
                // is_https becomes true only when getIsUsedSecurity() returns exactly 1; a value
                // of 0 or 2, for example, stores false. The flag is written before
                // resetProtocolPrefix and routeByUserType run.
                SpUtil.putBoolean(applicationContext, "is_https", data.getIsUsedSecurity() == 1);
                AppConfig.resetProtocolPrefix(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
                this.presenter.routeByUserType();
                return;
            default:
                // Any result other than 1 stops here: the flag and the prefix stay unchanged, and
                // no routing happens.
                TopPopup popup = new TopPopup(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
                popup.setImageRes(R.drawable.ic_toast_wran);
                popup.setText(protocolBean.getMsg());
                popup.showDelayed(OtherLoginPresenter2.getView(this.presenter).getActivity());
                return;
        }
    }
}
